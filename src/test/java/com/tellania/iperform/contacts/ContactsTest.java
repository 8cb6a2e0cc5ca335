/*
 * Robolectric tests for contacts and companies, starting from the home screen's Contacts button.
 * They cover the category list, sorted lists with letter sections and favourites, add, edit and
 * delete screens, detail screens and the intents their rows start, and importing from the phone's
 * address book. Each test builds its screens by popping the intent that the previous screen
 * started (next, build and open), fills fields by id, and drains the main looper after each
 * action. Results are checked against the shown rows (shown()), dialog messages and raw SQL
 * (row()). The tab shadows in @Config let the real TabActivity and TabHost code run.
 */
package com.tellania.iperform.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.tellania.iperform.R;
import com.tellania.iperform.auditions.AuditionDetailActivity;
import com.tellania.iperform.bookings.BookingDetailActivity;
import com.tellania.iperform.companies.CompanyDetailActivity;
import com.tellania.iperform.companies.CompanyEditActivity;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.iPerformActivity;
import com.tellania.iperform.util.CacheManager;
import com.tellania.iperform.util.MapViewActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;

/** Contacts and companies, each job from the home screen's Contacts button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ContactsTest.RealTabActivity.class, ContactsTest.RealTabHost.class, ContactsTest.RealTabSpec.class })
public class ContactsTest {
	/** Robolectric's tab shadows hand out a detached TabHost that only records tabs; these let the real ones run. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	// With no methods declared, this shadow adds nothing to TabHost, so the real class's code
	// runs.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// The same pass-through for TabSpec, so the tabs that are built are real ones.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private iPerformActivity home;
	private SQLiteDatabase db;

	/** A new process (the caches are static), then the launcher. */
	@Before
	public void start() throws Exception {
		// Sets each named static field in CacheManager to null through reflection. The next screen
		// must then rebuild its cache from the database, as a fresh process would. Calling start()
		// again in a test relies on this.
		for (String name : new String[] { "contactsCache", "auditionsCache", "bookingsCache", "favoriteIds" }) {
			Field field = CacheManager.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		home = Robolectric.buildActivity(iPerformActivity.class).setup().get();
		shadowOf(home).clearNextStartedActivities();
		// Opened after home exists, on the same file name, so queries here see the rows the
		// screens write.
		db = new IPerformDatabaseHelper(home, "iperf.db").getWritableDatabase();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Fails at once if the intent targets another activity, then builds and sets up that screen
	// from the intent. A null intent fails on getComponent().
	static <T extends Activity> ActivityController<T> build(Intent intent, Class<T> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	static <T extends Activity> T next(Activity from, Class<T> screen) {
		return build(shadow(from).getNextStartedActivity(), screen).get();
	}

	static ShadowActivity shadow(Activity screen) {
		return shadowOf(screen);
	}

	// Drains the looper first so the latest alert is the one the last action showed.
	static AlertDialog dialog() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	/** Taps the named items of the open dialog, then its Done button if it has one. */
	static void choose(String... items) {
		AlertDialog dialog = dialog();
		List<String> offered = new ArrayList<String>();
		for (CharSequence item : shadowOf(dialog).getItems()) offered.add(String.valueOf(item));
		for (String item : items) shadowOf(dialog).clickOnItem(offered.indexOf(item));
		if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) press(DialogInterface.BUTTON_POSITIVE);
	}

	static void fill(Activity screen, Object... fields) {
		// The arguments go in pairs of view id and text; an odd count or a wrong type in a pair
		// throws.
		for (int i = 0; i < fields.length; i += 2) ((TextView) screen.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
	}

	static String text(Activity screen, int... ids) {
		String text = "";
		// Joins the texts of the given views with "|"; an empty leading text gets no separator.
		// For example, "Ann Adams", "" and "Agent" give "Ann Adams||Agent".
		for (int id : ids) text += (text.length() > 0 ? "|" : "") + ((TextView) screen.findViewById(id)).getText();
		return text;
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	String row(String sql) {
		Cursor c = db.rawQuery(sql, null);
		String result = "";
		while (c.moveToNext()) for (int i = 0; i < c.getColumnCount(); i++) result += (result.length() > 0 ? "|" : "") + c.getString(i);
		c.close();
		return result;
	}

	ContactsCategoryActivity categories() {
		home.findViewById(R.id.contactButton).performClick();
		return next(home, ContactsCategoryActivity.class);
	}

	/** Contacts, Add, the given kind of new contact. */
	<T extends Activity> T add(String kind, Class<T> screen) {
		ContactsCategoryActivity categories = categories();
		assertTrue(shadowOf(categories).clickMenuItem(R.id.add));
		choose(kind);
		return next(categories, screen);
	}

	/** A person typed in, with categories ("a,b") and a company when given, then Done. */
	void person(String first, String last, String categories, String company, Object... fields) {
		ContactEditActivity edit = add("Individual", ContactEditActivity.class);
		fill(edit, R.id.firstname, first, R.id.lastname, last);
		if (categories != null) {
			click(edit, R.id.categoriesButton);
			choose(categories.split(","));
		}
		Spinner spinner = (Spinner) edit.findViewById(R.id.companySpinner);
		for (int i = 0; i < spinner.getCount(); i++) if (spinner.getItemAtPosition(i).toString().equals(company)) spinner.setSelection(i);
		idle();
		fill(edit, fields);
		click(edit, R.id.doneButton);
		// A refused save leaves the editor open, so finishing shows that the save was accepted.
		assertTrue(edit.isFinishing());
	}

	void company(String name, Object... fields) {
		CompanyEditActivity edit = add("Company", CompanyEditActivity.class);
		fill(edit, R.id.name, name);
		fill(edit, fields);
		click(edit, R.id.doneButton);
	}

	ContactsActivity list(String category) {
		ContactsCategoryActivity categories = categories();
		ListView rows = (ListView) categories.findViewById(android.R.id.list);
		int i = 0;
		while (!category.equals(rows.getItemAtPosition(i))) i++;
		shadowOf(rows).performItemClick(i);
		return next(categories, ContactsActivity.class);
	}

	/** Each row as shown, "@company" for a company line, then the letter sections. */
	static String shown(ContactsActivity contacts) {
		ListView rows = (ListView) contacts.findViewById(android.R.id.list);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			String company = ((TextView) row.findViewById(R.id.companyView)).getText().toString();
			shown.add(((TextView) row.findViewById(R.id.nameView)).getText() + (company.length() > 0 ? "@" + company : ""));
		}
		return shown + " " + Arrays.toString(contacts.adapter.getSections());
	}

	/** Taps a row of a list on the screen: the activity it starts, if any. */
	static Intent tap(Activity screen, int list, int position) {
		// Returns null when the tap starts no activity, which
		// missingNumbersEmailAndSiteShowNotices relies on.
		shadowOf((ListView) screen.findViewById(list)).performItemClick(position);
		return shadow(screen).getNextStartedActivity();
	}

	static <T extends Activity> ActivityController<T> open(ContactsActivity contacts, int position, Class<T> screen) {
		return build(tap(contacts, android.R.id.list, position), screen);
	}

	@Test
	public void categoriesOpenTheirListsWithLetterSections() throws Exception {
		person("Bob", "Baker", "Agents,Actors", null);
		person("Ann", "Adams", "Agents", null);
		person("Cy", "Cole", "Actors", null);
		assertEquals("[Adams, Ann, Baker, Bob, Cole, Cy] [A, B, C]", shown(list("All Contacts")));
		// Removing the cache file and rerunning start() makes the next screens load from the
		// database alone.
		home.deleteFile("contacts.cache");
		start();
		ListView rows = (ListView) categories().findViewById(android.R.id.list);
		String shown = "";
		for (int i = 0; i < 5; i++) shown += rows.getItemAtPosition(i) + "|";
		// The first five categories in order, with Favorites and All Contacts ahead of the named
		// categories.
		assertEquals("Favorites|All Contacts|Actors|Agents|Casting Directors|", shown);
		ContactsActivity agents = list("Agents");
		assertEquals("Agents", agents.getTitle());
		// Only contacts tagged Agents are listed, and sections are made only for the letters that
		// occur.
		assertEquals("[Adams, Ann, Baker, Bob] [A, B]", shown(agents));
		// Row 1 of the Agents list is Bob Baker, and the detail opened from it shows his name.
		assertEquals("Bob Baker", text(open(agents, 1, ContactDetailActivity.class).get(), R.id.nameView));
		assertEquals("[Adams, Ann, Baker, Bob, Cole, Cy] [A, B, C]", shown(list("All Contacts")));
	}

	@Test
	public void listShowsIndividualsOrCompaniesAndKeepsFavourites() {
		company("Zeta Studios");
		company("Acme Casting");
		person("Ann", "Adams", null, "Zeta Studios");
		person("Bob", "Baker", null, null);
		ContactsActivity all = list("All Contacts");
		assertTrue(shadowOf(all).clickMenuItem(R.id.companySort));
		// Company sort lists companies first, then people that have a company, and leaves out Bob,
		// who has none. The sections here are only A and Z.
		assertEquals("[Acme Casting, Zeta Studios, Adams, Ann@Zeta Studios] [A, Z]", shown(all));
		assertTrue(shadowOf(all).clickMenuItem(R.id.individualSort));
		ListView rows = (ListView) all.findViewById(android.R.id.list);
		// In individual sort, Adams is row 0 and Baker row 1, so this star belongs to Bob, who is
		// contact 2.
		ImageButton star = (ImageButton) rows.getAdapter().getView(1, null, rows).findViewById(R.id.favoritesImage);
		star.performClick();
		assertEquals("2", row("select ids from favorites"));
		// A starred row shows the star as its background drawn from R.drawable.star, with no
		// foreground image.
		assertEquals(R.drawable.star, shadowOf(star.getBackground()).getCreatedFromResId());
		assertNull(star.getDrawable());
		assertEquals("[Baker, Bob] [B]", shown(list("Favorites")));
	}

	@Test
	public void addContactWithCategoriesInfoCompanyAddressAndPhoto() {
		// The company's address is entered so the new contact can take it on when the company is
		// picked.
		company("Zeta Studios", R.id.street1, "1 Main St", R.id.city, "Springfield", R.id.state, "IL", R.id.zip, "62701");
		ContactEditActivity edit = add("Individual", ContactEditActivity.class);
		fill(edit, R.id.firstname, "Ann", R.id.lastname, "Adams", R.id.title, "Agent", R.id.mainNumber, "555-0100", R.id.mobileNumber,
				"555-0101", R.id.faxNumber, "555-0102", R.id.email, "ann@mail.example", R.id.website, "ann.example", R.id.notes, "Met");
		click(edit, R.id.categoriesButton);
		choose("Agents", "Managers");
		click(edit, R.id.infoButton);
		choose("Film", "TV");
		((Spinner) edit.findViewById(R.id.companySpinner)).setSelection(1);
		idle();
		// Picking company position 1 filled the contact's address fields from the company. Both
		// choose() calls show their picks as comma-separated text.
		assertEquals("Agents, Managers|Film, TV|1 Main St|Springfield|IL|62701", text(edit, R.id.categories, R.id.info, R.id.street1, R.id.city, R.id.state, R.id.zip));
		click(edit, R.id.pictureButton);
		Intent pick = shadow(edit).getNextStartedActivityForResult().intent;
		Uri photo = Uri.parse("content://media/external/images/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 400x300 PNG is registered for the picked image's URI, so the edit screen reads real
		// image bytes when the result arrives.
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(edit.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadow(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		// The picture is scaled down to a width of 200, half the source width.
		assertEquals(200, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.pictureView)).getDrawable()).getBitmap().getWidth());
		click(edit, R.id.doneButton);
		assertEquals("1|Ann|Adams|Agent|1|33|N|Met", row("select _id, firstname, lastname, title, companyID, type, syncStatus, notes from contacts"));
		assertTrue(Integer.parseInt(row("select length(picture) from contacts")) > 4);
		// The subquery counts the rows in contact_attribs, two of them.
		assertEquals("1 Main St|555-0100|555-0101|555-0102|2", row("select address1, phone, mobile, fax, (select count(*) from contact_attribs) from contact_address"));
		assertEquals("[Adams, Ann@Zeta Studios] [A]", shown(list("Managers")));
		edit = add("Individual", ContactEditActivity.class);
		// A second contact is started, named, and then cancelled; the count below shows that
		// Cancel saves nothing.
		fill(edit, R.id.firstname, "Bob");
		click(edit, R.id.cancelButton);
		assertTrue(edit.isFinishing());
		assertEquals("1", row("select count(*) from contacts"));
	}

	@Test
	public void detailShowsInfoNotesHistoryAndStartsItsActions() {
		company("Zeta Studios");
		person("Ann", "Adams", "Agents", "Zeta Studios", R.id.title, "Agent", R.id.street1, "1 Main St", R.id.city, "Springfield", R.id.mainNumber,
				"555-0100", R.id.mobileNumber, "555-0101", R.id.email, "ann@mail.example", R.id.website, "ann.example", R.id.notes, "<b>Met</b>");
		// Seeds an audition whose castdirectorid is contact 1, a calendar event linked to that
		// audition, a booking for contact 1 and a history row. These give three history entries of
		// different kinds.
		db.execSQL("insert into auditions(_id, title, castdirectorid, syncStatus) values (4, 'Hamlet', 1, 'N')");
		db.execSQL("insert into calendar(_id, starttime, eventType, linkID) values (1, '2024-03-01 10:00:00', 'E', 4)");
		db.execSQL("insert into bookings(_id, project, bookdate, contactid, syncStatus) values (6, 'Macbeth', '2024-05-02', 1, 'N')");
		db.execSQL("insert into contact_history(contactID, no, datestamp, corrID, viaID) values (1, 1, '2023-01-02', 0, 0)");
		ContactDetailActivity detail = open(list("All Contacts"), 0, ContactDetailActivity.class).get();
		assertEquals("Ann Adams|Zeta Studios|Agent", text(detail, R.id.nameView, R.id.companyView, R.id.titleView));
		ListView info = (ListView) detail.findViewById(R.id.infoLayout);
		String rows = "";
		for (int i = 0; i < 8; i++) rows += info.getAdapter().getItem(i) + "|";
		// The info list has eight positions. Empty fields leave "" at their slot, here at 4 and at
		// 7, so the tap positions used below stay fixed.
		assertEquals("Agents|1 Main St\nSpringfield|555-0100|555-0101||ann@mail.example|ann.example||", rows);
		// The notes go to the WebView unchanged, as HTML data.
		assertEquals("<b>Met</b>", shadowOf((WebView) detail.findViewById(R.id.notes)).getLastLoadData().data);
		ListView history = (ListView) detail.findViewById(R.id.history);
		View newest = history.getAdapter().getView(0, null, history);
		// History lists the newest first: the booking of May 2024 comes before the audition event
		// of March 2024 and the history row of 2023.
		assertEquals("Booking|Macbeth|5/02/2024", ((TextView) newest.findViewById(R.id.sentView)).getText() + "|"
				+ ((TextView) newest.findViewById(R.id.howView)).getText() + "|" + ((TextView) newest.findViewById(R.id.dateView)).getText());
		View plain = history.getAdapter().getView(2, null, history);
		// A row view reused for the plain row shows the same text colour as a freshly made one, so
		// recycling the booking row does not carry its colour over.
		assertEquals(((TextView) plain.findViewById(R.id.sentView)).getCurrentTextColor(),
				((TextView) history.getAdapter().getView(2, newest, history).findViewById(R.id.sentView)).getCurrentTextColor());
		// The booking history row opens that booking's detail with id 6.
		assertEquals(6, build(tap(detail, R.id.history, 0), BookingDetailActivity.class).get().getIntent().getIntExtra("id", 0));
		Intent audition = tap(detail, R.id.history, 1);
		// The audition row opens the audition's detail with its id, 4.
		assertEquals(AuditionDetailActivity.class.getName() + " 4", audition.getComponent().getClassName() + " " + audition.getIntExtra("id", 0));
		Intent map = tap(detail, R.id.infoLayout, 1);
		// The address extra holds only the fields that have values, plus the contact's full name
		// as the label.
		assertEquals("{address1=1 Main St, city=Springfield, label=Ann Adams}", map.getSerializableExtra("address").toString());
		Robolectric.buildActivity(MapViewActivity.class, map).setup();
		// Positions 2 and 3 dial the main and mobile numbers.
		assertEquals("tel:555-0100 tel:555-0101", tap(detail, R.id.infoLayout, 2).getData() + " " + tap(detail, R.id.infoLayout, 3).getData());
		// The email row starts a chooser; the actual send intent is inside it under EXTRA_INTENT.
		Intent mail = tap(detail, R.id.infoLayout, 5).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("ann@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("http://ann.example", tap(detail, R.id.infoLayout, 6).getDataString());
		ViewGroup research = (ViewGroup) detail.findViewById(R.id.researchLayout);
		String urls = "";
		// Each of the three research buttons opens a search URL built from the contact's full
		// name.
		for (int i = 0; i < 3; i++) {
			research.getChildAt(i).performClick();
			urls += shadow(detail).getNextStartedActivity().getDataString() + " ";
		}
		assertEquals("http://www.imdb.com/find?q=Ann Adams&s=all http://www.ibdb.com/search.asp?SearchFor='Ann Adams'&SearchBy=All "
				+ "http://www.google.com/search?hl=en&q='Ann Adams' ", urls);
	}

	@Test
	public void editKeepsAddressCompanyAndStarThenDeleteRemoves() {
		company("Zeta Studios", R.id.street1, "1 Main St");
		person("Ann", "Adams", null, "Zeta Studios", R.id.street1, "9 Elm St", R.id.city, "Portland");
		person("Bob", "Baker", null, null, R.id.street1, "2 Oak St");
		ContactsActivity all = list("All Contacts");
		ListView rows = (ListView) all.findViewById(android.R.id.list);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.favoritesImage).performClick();
		ActivityController<ContactDetailActivity> shown = open(all, 0, ContactDetailActivity.class);
		ContactDetailActivity detail = shown.get();
		// The detail is tapped once at the address row before Edit is used.
		tap(detail, R.id.infoLayout, 1);
		assertTrue(shadow(detail).clickMenuItem(R.id.editID));
		ContactEditActivity edit = next(detail, ContactEditActivity.class);
		idle();
		assertEquals("Ann|9 Elm St|Zeta Studios", text(edit, R.id.firstname, R.id.street1) + "|" + ((Spinner) edit.findViewById(R.id.companySpinner)).getSelectedItem());
		fill(edit, R.id.lastname, "Adamson", R.id.city, "");
		// The detail is paused while the editor saves and then resumed, so it must show the change
		// on resume.
		shown.pause();
		click(edit, R.id.doneButton);
		shown.resume();
		// The city was cleared, so the map extra holds only the street and the label, which now
		// uses the new last name.
		assertEquals("Ann Adamson{address1=9 Elm St, label=Ann Adamson}", text(detail, R.id.nameView) + tap(detail, R.id.infoLayout, 1).getSerializableExtra("address"));
		assertEquals("Adamson|1|M|9 Elm St", row("select lastname, companyID, syncStatus, address1 from contacts, contact_address where _id = 1 and contactID = 1"));
		// The star set before the edit still applies to the edited contact.
		assertEquals("[Adamson, Ann@Zeta Studios] [A]", shown(list("Favorites")));
		ContactsActivity companies = list("All Contacts");
		shadowOf(companies).clickMenuItem(R.id.companySort);
		assertEquals("[Zeta Studios, Adamson, Ann@Zeta Studios] [Z]", shown(companies));
		assertTrue(shadow(detail).clickMenuItem(R.id.editID));
		edit = next(detail, ContactEditActivity.class);
		((Spinner) edit.findViewById(R.id.companySpinner)).setSelection(0);
		idle();
		shown.pause();
		click(edit, R.id.doneButton);
		shown.resume();
		assertEquals("", text(detail, R.id.companyView));
		assertTrue(shadow(detail).clickMenuItem(R.id.deleteID));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(detail.isFinishing());
		// Deleting a starred contact also removes its id from favorites.
		assertEquals("", row("select ids from favorites"));
		detail = open(list("All Contacts"), 0, ContactDetailActivity.class).get();
		assertTrue(shadow(detail).clickMenuItem(R.id.deleteID));
		press(DialogInterface.BUTTON_POSITIVE);
		// Ann had been edited and is kept, marked D. Bob was never synced or edited, so his
		// contact row and his address row are removed. That leaves the single row "1|D|0".
		assertEquals("1|D|0", row("select _id, syncStatus, (select count(*) from contact_address where contactID = 2) from contacts"));
		assertEquals("[] []", shown(list("All Contacts")));
	}

	@Test
	public void companyDetailEditAndDeleteDetachItsContacts() {
		company("Acme Casting");
		CompanyEditActivity edit = add("Company", CompanyEditActivity.class);
		fill(edit, R.id.name, "Zeta Studios", R.id.street1, "1 Main St", R.id.mainNumber, "555-0200", R.id.mobileNumber, "555-0201",
				R.id.email, "desk@zeta.example", R.id.website, "https://zeta.example");
		click(edit, R.id.categoriesButton);
		choose("Theaters");
		click(edit, R.id.infoButton);
		choose("Film");
		click(edit, R.id.doneButton);
		person("Ann", "Adams", null, "Zeta Studios");
		ContactsActivity all = list("All Contacts");
		shadowOf(all).clickMenuItem(R.id.companySort);
		// In company sort, Acme is row 0 and Zeta is row 1.
		ActivityController<CompanyDetailActivity> shown = open(all, 1, CompanyDetailActivity.class);
		CompanyDetailActivity detail = shown.get();
		ListView list = (ListView) detail.findViewById(R.id.companyDetailList);
		String rows = text(detail, R.id.nameView);
		for (int i = 0; i < 9; i++) rows += "|" + list.getAdapter().getItem(i);
		// The company list has nine positions, with an empty slot for the missing fax and the info
		// picks at the end.
		assertEquals("Zeta Studios|Theaters|1 Main St|555-0200|555-0201||desk@zeta.example|https://zeta.example|Film|", rows);
		Intent map = tap(detail, R.id.companyDetailList, 1);
		assertEquals(MapViewActivity.class.getName() + "{address1=1 Main St, label=Zeta Studios}", map.getComponent().getClassName() + map.getSerializableExtra("address"));
		assertEquals("tel:555-0200 tel:555-0201", tap(detail, R.id.companyDetailList, 2).getData() + " " + tap(detail, R.id.companyDetailList, 3).getData());
		Intent mail = tap(detail, R.id.companyDetailList, 5).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("desk@zeta.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// A website that already has a scheme is passed through unchanged.
		assertEquals("https://zeta.example", tap(detail, R.id.companyDetailList, 6).getDataString());
		assertTrue(shadowOf(detail).clickMenuItem(R.id.editID));
		edit = next(detail, CompanyEditActivity.class);
		assertEquals("Zeta Studios|Theaters|Film", text(edit, R.id.name, R.id.categories, R.id.info));
		fill(edit, R.id.name, "Zeta Stage", R.id.street1, "");
		// Notes sit on the editor's second tab, so the tab is switched before the field is filled.
		edit.getTabHost().setCurrentTab(1);
		fill(edit, R.id.notes, "Call the box office");
		shown.pause();
		click(edit, R.id.doneButton);
		shown.resume();
		// Company 2 is Zeta, since Acme was saved first; an edit marks it M.
		assertEquals("Zeta Stage|Call the box office|M", row("select name, notes, syncStatus from company where _id = 2"));
		assertEquals("Zeta Stage", text(detail, R.id.nameView));
		assertEquals("{label=Zeta Stage}", tap(detail, R.id.companyDetailList, 1).getSerializableExtra("address").toString());
		// Removes the address row behind the screen's back. On resume the detail rebuilds its list
		// from the database, and the item at position 2 comes back null.
		db.execSQL("delete from company_address where companyID = 2");
		shown.pause().resume();
		assertNull(list.getAdapter().getItem(2));
		// The contact's company line follows the company's new name.
		assertEquals("[Adams, Ann@Zeta Stage] [A]", shown(list("All Contacts")));
		assertTrue(shadowOf(detail).clickMenuItem(R.id.deleteID));
		press(DialogInterface.BUTTON_POSITIVE);
		// A deleted company is kept and marked D, and its contact is detached with companyID -1.
		assertEquals("D|-1", row("select syncStatus, (select companyID from contacts) from company where _id = 2"));
		assertEquals("[Adams, Ann] [A]", shown(list("All Contacts")));
	}

	@Test
	public void contactWithoutNameIsRefusedAndFirstNameAloneIsSaved() {
		person("Bob", "Baker", null, null);
		ContactEditActivity edit = add("Individual", ContactEditActivity.class);
		fill(edit, R.id.email, "nobody@mail.example");
		click(edit, R.id.doneButton);
		// An email alone is not enough; saving needs a first or last name.
		assertEquals("You must enter a first and/or last name for this contact", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		// Dismissing the alert puts focus on the first-name field, and nothing has been saved.
		assertTrue(edit.findViewById(R.id.firstname).hasFocus());
		assertEquals("1", row("select count(*) from contacts"));
		fill(edit, R.id.firstname, "Cher");
		click(edit, R.id.doneButton);
		// A contact with only a first name is listed under that name and gets its own section, C.
		assertEquals("[Baker, Bob, Cher] [B, C]", shown(list("All Contacts")));
	}

	@Test
	public void missingNumbersEmailAndSiteShowNotices() {
		person("Bob", "Baker", null, null);
		company("Acme Casting");
		ContactsActivity all = list("All Contacts");
		Activity contact = open(all, 0, ContactDetailActivity.class).get();
		shadowOf(all).clickMenuItem(R.id.companySort);
		Activity company = open(all, 0, CompanyDetailActivity.class).get();
		String notices = "";
		// A positive value taps that row on the contact's detail, a negative one taps row -value
		// on the company's. Both people and companies lack numbers, email and a site, so each tap
		// starts nothing and shows a notice that is then dismissed.
		for (int position : new int[] { 2, 3, 5, 6, -2, -3, -5, -6 }) {
			assertNull(position > 0 ? tap(contact, R.id.infoLayout, position) : tap(company, R.id.companyDetailList, -position));
			notices += shadowOf(dialog()).getMessage() + "|";
			press(DialogInterface.BUTTON_NEGATIVE);
		}
		String each = "There is no phone number|There is no phone number|There is no email address|There is no website|";
		assertEquals(each + each, notices);
	}

	/** The phone's address book (a stand-in provider): two people, the first with numbers, email, note, site and address. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Answers by URI path: the contact list, each contact by lookup key, phones and emails.
		 * The remaining data queries are told apart by argument count and MIME type.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String path = uri.getPath();
			if (path.equals("/contacts")) return rows("lookup,display_name", "k1", "Ann Lee", "k2", "Bob Stone");
			if (path.equals("/contacts/lookup/k1")) return rows("_id,display_name,has_phone_number", "7", "Ann Lee", "1");
			if (path.equals("/contacts/lookup/k2")) return rows("_id,display_name,has_phone_number", "8", "Bob Stone", "0");
			// Phone rows carry a type in data2. The import puts the type 3 number in phone, type 2
			// in mobile and type 4 in fax, as checked after importing Ann.
			if (path.equals("/data/phones")) return rows("data1,data2", "555-0101", "2", "555-0100", "3", "555-0102", "4");
			// The first argument is the contact's id, so contact 7 gets Ann's address and any
			// other id gets Bob's.
			if (path.equals("/data/emails")) return rows("data1", args[0].equals("7") ? "ann@mail.example" : "bob@mail.example");
			// A query with one argument gets the website row; the others pass the id and a MIME
			// type.
			if (args.length == 1) return rows("data1", "ann.example");
			if (args[1].equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)) return rows("data1", "Met at a workshop");
			// Any other two-argument query gets the postal address, whose first column is empty.
			return rows("data5,data4,data7,data8,data9", "", "5 Oak Ave", "Dayton", "OH", "45402");
		}

		/**
		 * The values are laid out row after row, each row having as many values as there are
		 * column names. A trailing partial row is padded with nulls by Arrays.copyOfRange.
		 */
		static Cursor rows(String names, Object... values) {
			String[] columns = names.split(",");
			MatrixCursor cursor = new MatrixCursor(columns);
			for (int i = 0; i < values.length; i += columns.length) cursor.addRow(Arrays.copyOfRange(values, i, i + columns.length));
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void phoneContactsAreOfferedFromBothAddMenusAndImported() {
		ContactsCategoryActivity categories = categories();
		shadowOf(categories).clickMenuItem(R.id.add);
		choose("From Phone Contacts");
		// With no contacts provider registered, the phone-contacts dialog opens with no names in
		// it.
		assertEquals(0, shadowOf(dialog()).getItems().length);
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		shadowOf(categories).clickMenuItem(R.id.add);
		choose("From Phone Contacts");
		choose("Bob Stone");
		// Picking a phone contact from the categories screen starts the editor with that contact's
		// lookup key.
		assertEquals("k2", shadowOf(categories).getNextStartedActivity().getStringExtra("id"));
		ContactsActivity all = list("All Contacts");
		shadowOf(all).clickMenuItem(R.id.add);
		choose("From Phone Contacts");
		assertEquals("[Ann Lee, Bob Stone]", Arrays.toString(shadowOf(dialog()).getItems()));
		choose("Ann Lee");
		click(next(all, ContactEditActivity.class), R.id.doneButton);
		// Ann's name is split into first and last name, and her email, website and note are copied
		// over; the new contact is marked N.
		assertEquals("1|Ann|Lee|ann@mail.example|ann.example|Met at a workshop|N", row("select _id, firstname, lastname, email, website, notes, syncStatus from contacts"));
		assertEquals("5 Oak Ave|Dayton|OH|45402|555-0100|555-0101|555-0102", row("select address1, city, state, zip, phone, mobile, fax from contact_address"));
		shadowOf(all).clickMenuItem(R.id.add);
		choose("From Phone Contacts");
		choose("Bob Stone");
		click(next(all, ContactEditActivity.class), R.id.doneButton);
		// Bob has has_phone_number 0, so his phone stays empty, though the provider still supplies
		// his email and address.
		assertEquals("Bob|Stone|bob@mail.example|5 Oak Ave|", row("select firstname, lastname, email, address1, phone from contacts, contact_address where _id = 2 and contactID = 2"));
	}
}
