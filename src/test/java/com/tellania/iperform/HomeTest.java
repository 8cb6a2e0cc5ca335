/*
 * Robolectric tests that start at the launcher and follow each route into other screens. start()
 * clears the static caches by reflection and builds a fresh home activity. next() pops the next
 * started intent and checks its target class, and open() clicks a button and builds that target
 * from the popped intent. The database tests write rows into the same file the app uses, then call
 * start() again so the new launcher reads them rather than leftover memory.
 */
package com.tellania.iperform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tellania.iperform.auditions.AuditionDetailActivity;
import com.tellania.iperform.auditions.AuditionsActivity;
import com.tellania.iperform.bookings.BookingDetailActivity;
import com.tellania.iperform.bookings.BookingsActivity;
import com.tellania.iperform.contacts.ContactDetailActivity;
import com.tellania.iperform.contacts.ContactsCategoryActivity;
import com.tellania.iperform.contactus.ContactUsActivity;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.finances.FinancesActivity;
import com.tellania.iperform.help.HelpIntroActivity;
import com.tellania.iperform.lists.CategoryListActivity;
import com.tellania.iperform.mileage.MileageActivity;
import com.tellania.iperform.profile.ProfileActivity;
import com.tellania.iperform.sync.SyncActivity;
import com.tellania.iperform.talkup.TalkUpActivity;
import com.tellania.iperform.tasks.Tasks;
import com.tellania.iperform.util.CacheManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Replaced by start() in setUp, and again by tests that insert rows first.
	 */
	private iPerformActivity home;

	/** A new process: no caches in memory (they are static), then the launcher. */
	static iPerformActivity start() throws Exception {
		// These names must match CacheManager's declared fields exactly, or getDeclaredField
		// throws NoSuchFieldException and the test errors.
		for (String name : new String[] { "contactsCache", "auditionsCache", "bookingsCache", "favoriteIds" }) {
			Field field = CacheManager.class.getDeclaredField(name);
			field.setAccessible(true);
			// A null target works because the fields are static, and a null value forces each
			// cache to be loaded again.
			field.set(null, null);
		}
		// setup() runs the whole launch sequence, from create through resume and visible.
		iPerformActivity home = Robolectric.buildActivity(iPerformActivity.class).setup().get();
		// The launcher can start activities on its own, for example the help intro on first run.
		// Clearing the queue keeps those intents from being taken as the result of a test's click.
		shadowOf(home).clearNextStartedActivities();
		return home;
	}

	@Before
	public void setUp() throws Exception {
		home = start();
	}

	/**
	 * Each call consumes one intent. If nothing was started, the null intent makes the test fail
	 * at getComponent.
	 */
	private static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
		from.findViewById(button).performClick();
		// The screen is built from the exact intent the click produced, so its extras reach
		// onCreate.
		return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
	}

	@Test
	public void eachHomeButtonOpensItsSection() {
		// This array and the next are parallel: buttons[i] must open screens[i].
		int[] buttons = { R.id.contactButton, R.id.auditionButton, R.id.bookingsButton, R.id.expensesButton,
				R.id.mileageButton, R.id.tasksButton, R.id.helpButton, R.id.contactUsButton };
		Class<?>[] screens = { ContactsCategoryActivity.class, AuditionsActivity.class, BookingsActivity.class,
				FinancesActivity.class, MileageActivity.class, Tasks.class, HelpIntroActivity.class, ContactUsActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			// asSubclass checks at run time that each Class<?> is an Activity, which lets open()
			// return the typed screen.
			open(home, buttons[i], screens[i].asSubclass(Activity.class));
		}
	}

	@Test
	public void menusOpenTheirScreensAndHomeIconGoesHome() {
		int[] items = { R.id.categories, R.id.profile, R.id.talkup, R.id.sync };
		Class<?>[] screens = { CategoryListActivity.class, ProfileActivity.class, TalkUpActivity.class, SyncActivity.class };
		// Menu items are tried from the launcher and from two section screens. Each click queues
		// one intent that next() pops at once, so one item's intent is never read as another's.
		Activity[] from = { home, open(home, R.id.contactUsButton, ContactUsActivity.class), open(home, R.id.tasksButton, Tasks.class) };
		for (Activity activity : from) {
			for (int i = 0; i < items.length; i++) {
				assertTrue(shadowOf(activity).clickMenuItem(items[i]));
				next(activity, screens[i]);
			}
		}
		// The home icon is checked on two section screens and the help screen.
		Activity[] secondary = { from[1], from[2], open(home, R.id.helpButton, HelpIntroActivity.class) };
		for (Activity activity : secondary) {
			assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
			// FLAG_ACTIVITY_CLEAR_TOP must be set, so the screens above the launcher are dropped
			// rather than a second launcher stacked on them.
			assertTrue((next(activity, iPerformActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
	}

	@Test
	public void helpPagesFlipForwardAndBack() {
		HelpIntroActivity help = open(home, R.id.helpButton, HelpIntroActivity.class);
		ViewFlipper flipper = (ViewFlipper) help.findViewById(R.id.helpFlipper);
		// At least three pages are needed for two forward flips to stay in range.
		assertTrue(flipper.getChildCount() > 2);
		help.findViewById(R.id.rightButton).performClick();
		help.findViewById(R.id.rightButton).performClick();
		// Two right clicks from page 0 land on index 2.
		assertEquals(2, flipper.getDisplayedChild());
		// The forward animations are captured here to compare with those after a backward flip.
		Animation nextIn = flipper.getInAnimation(), nextOut = flipper.getOutAnimation();
		help.findViewById(R.id.leftButton).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		// Going back must install animation objects different from the forward pair.
		assertNotSame(nextIn, flipper.getInAnimation());
		assertNotSame(nextOut, flipper.getOutAnimation());
		// All four must be non-null, so flips in both directions animate.
		assertTrue(nextIn != null && nextOut != null && flipper.getInAnimation() != null && flipper.getOutAnimation() != null);
	}

	@Test
	public void contactUsRowsStartEmailsWithTheirSubject() {
		ContactUsActivity contactUs = open(home, R.id.contactUsButton, ContactUsActivity.class);
		ListView list = (ListView) contactUs.findViewById(android.R.id.list);
		String[] rows = { "Have a question?", "Have a problem?", "Have a suggestion?" };
		String[] subjects = { "Question", "Problem", "Suggestion" };
		// Row i, its text and its subject word line up by index.
		for (int i = 0; i < 3; i++) {
			assertEquals(rows[i], ((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
			shadowOf(list).performItemClick(i);
			// The row click must wrap the send intent in a chooser; the mail intent itself is read
			// from EXTRA_INTENT.
			Intent chooser = shadowOf(contactUs).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
			// The subject is a fixed prefix plus the row's single word.
			assertEquals("iPerform Android App " + subjects[i], mail.getStringExtra(Intent.EXTRA_SUBJECT));
		}
	}

	@Test
	public void searchListsMatchesAndOpensTheirDetail() throws Exception {
		// Uses the app's own file name, so the activities see these inserted rows.
		SQLiteDatabase db = new IPerformDatabaseHelper(home, "iperf.db").getWritableDatabase();
		// Contact 7 is the cast director of both auditions and the booking's contact. Contact 8
		// and Hamlet do not contain "sm", so they must not match.
		db.execSQL("insert into contacts(_id, companyID, lastname, firstname, type, syncStatus) values (7, -1, 'Smith', 'Ann', 1, 'S'), (8, -1, 'Jones', 'Bo', 1, 'S')");
		db.execSQL("insert into auditions(_id, title, castdirectorid, auditionType, syncStatus) values (3, 'Smash', 7, 1000, 'S'), (4, 'Hamlet', 7, 1000, 'S')");
		db.execSQL("insert into bookings(_id, project, startdate, enddate, contactid, syncStatus) values (5, 'Small Town', '2024-05-01', '2024-05-03', 7, 'S')");
		// Relaunched so the cleared caches reload with the new rows.
		home = start();
		assertTrue(shadowOf(home).clickMenuItem(R.id.search));
		// The expected results show the match ignores letter case. The leading space does not stop
		// "Smash" and "Small Town", which have no space before "Sm".
		Intent query = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, " sm");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, query).setup().get();
		// Results arrive asynchronously. The loop waits up to 200 × 20 ms = 4 s, idling the main
		// looper so posted results are delivered.
		for (int i = 0; i < 200 && search.getListAdapter() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		ListView list = search.getListView();
		String[] texts = { "Ann Smith", "Smash", "Small Town" };
		Class<?>[] screens = { ContactDetailActivity.class, AuditionDetailActivity.class, BookingDetailActivity.class };
		// Contact detail reads its id under "contactID", the other two under "id". The default of
		// -1 makes a missing extra fail.
		String[] keys = { "contactID", "id", "id" };
		int[] ids = { 7, 3, 5 };
		// Exactly one row per kind: Ann Smith, Smash and Small Town.
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(texts[i], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.searchText)).getText().toString());
			shadowOf(list).performItemClick(i);
			assertEquals(ids[i], next(search, screens[i]).getIntExtra(keys[i], -1));
		}
	}

	@Test
	public void newDatabaseHasItsFirstRowsAndOldOnesUpgrade() {
		SQLiteDatabase db = new IPerformDatabaseHelper(home, "iperf.db").getWritableDatabase();
		// A new database gets one reviews row with showReview 1.
		assertEquals("1", DatabaseUtils.stringForQuery(db, "select group_concat(showReview) from reviews", null));
		// The one profile row has an empty first name; a null would make the concatenation null.
		// Its syncStatus is S and its calendar defaults are None and 0.
		assertEquals("|S|None|0", DatabaseUtils.stringForQuery(db, "select group_concat(firstname || '|' || syncStatus || '|' || ekCalendarTitle || '|' || ekCalendarType) from profile", null));
		db.execSQL("insert into remote_notifications (type, message) values ('T', 'One'), ('T', 'Two')");
		// Ids 1 and 2 show the table starts empty and numbers from 1.
		assertEquals("1,2", DatabaseUtils.stringForQuery(db, "select group_concat(_id) from remote_notifications", null));

		// Builds a version 1.1 database by hand, whose profile table has no calendar columns, to
		// exercise the helper's upgrade.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(home.getDatabasePath("old.db"), null);
		old.execSQL("create table version (db_version double)");
		old.execSQL("insert into version values (1.1)");
		old.execSQL("create table calendar (_id integer not null primary key, title text)");
		old.execSQL("create table profile (firstname text, lastname text, email text, primAddr1 text, primAddr2 text, primCity text, primState text, primPostal text, directionType char, mapSite text, syncStatus char)");
		old.execSQL("insert into profile values ('ann', 'pw', 'ann@mail.example', '1 Stage Lane', '', 'Leeds', '', 'LS1', 'D', '', 'M')");
		old.close();
		db = new IPerformDatabaseHelper(home, "old.db").getWritableDatabase();
		// After the upgrade the version reads 1.2, the old profile values survive, and the added
		// columns carry the defaults None and 0.
		assertEquals("1.2 ann Leeds None 0", DatabaseUtils.stringForQuery(db, "select (select db_version from version) || ' ' || firstname || ' ' || primCity || ' ' || ekCalendarTitle || ' ' || ekCalendarType from profile", null));
		db.close();
	}

	@Test
	public void favouritesSurviveARestart() throws Exception {
		SQLiteDatabase db = new IPerformDatabaseHelper(home, "iperf.db").getWritableDatabase();
		db.execSQL("insert into contacts(_id, companyID, lastname, firstname, type, syncStatus) values (7, -1, 'Smith', 'Ann', 1, 'S')");
		db.execSQL("insert into favorites values (1, 'Favorites', '7', '2024-01-01 00:00:00', 'S')");
		// Two launches, each clearing the static caches, so the second one starts from what the
		// first left on disk rather than from memory.
		start();
		home = start();
		home.findViewById(R.id.contactUsButton).performClick();
		// The contact-us screen is taken through pause and stop; the favorites row must still read
		// "7" afterwards.
		Robolectric.buildActivity(ContactUsActivity.class, next(home, ContactUsActivity.class)).setup().pause().stop();
		Cursor favorites = db.rawQuery("select ids from favorites", null);
		assertTrue(favorites.moveToFirst());
		assertEquals("7", favorites.getString(0));
		favorites.close();
	}
}
