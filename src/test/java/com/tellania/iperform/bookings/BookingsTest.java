/*
 * Robolectric tests that drive the bookings screens the way a user would, from the home screen's
 * Bookings or Audition buttons through the list, detail and four-tab edit activities. Each step
 * fires a click, menu item or picker and then drains the main looper, so the next assertion sees
 * the activity or dialog that step produced. The tests then read the result back from the widgets,
 * from the SQLite rows through row(), and from CacheManager. Setup seeds one contact and one
 * audition in the shared database file. Teardown clears the static caches and restores the default
 * time zone.
 */
package com.tellania.iperform.bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ActionMenuView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tellania.iperform.R;
import com.tellania.iperform.auditions.AuditionDetailActivity;
import com.tellania.iperform.auditions.AuditionRecord;
import com.tellania.iperform.auditions.AuditionsActivity;
import com.tellania.iperform.bookings.edit.BookingEditActivity;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.iPerformActivity;
import com.tellania.iperform.profile.ProfileActivity;
import com.tellania.iperform.util.CacheManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Bookings from the home screen. A zone east of UTC makes the UTC storage of times visible; the
 * static caches are emptied first, since earlier tests in this JVM leave them filled.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingsTest {
	/**
	 * Date ranges the list row should show for the bookings that enterBooking makes on March 7 and
	 * March 8; each range ends two days after its start because enterBooking sets the end date to
	 * day + 2.
	 */
	private static final String[] DAYS = { "Fri, Mar 7 2025 - Sun, Mar 9 2025", "Sat, Mar 8 2025 - Mon, Mar 10 2025" };
	/**
	 * The zone in force before start() changed it, kept so end() can put it back for later tests.
	 */
	private TimeZone zone;
	private iPerformActivity home;
	private SQLiteDatabase db;

	@Before
	public void start() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		// The caches are cleared through a throwaway activity's context before home is built, so
		// the launcher cannot load stale lists from an earlier test.
		CacheManager.clearCaches(Robolectric.buildActivity(Activity.class).get());
		// Opens the same database file the app uses, so rows inserted here are what the screens
		// read, and row() sees what they write.
		db = new IPerformDatabaseHelper(RuntimeEnvironment.getApplication(), "iperf.db").getWritableDatabase();
		// Contact 7 is the only contact, so "Casting, Carla" is the only name the contacts spinner
		// can offer for selection.
		db.execSQL("insert into contacts(_id, companyID, lastname, firstname, type, syncStatus) values (7, -1, 'Casting', 'Carla', 1, 'S')");
		// Seeds audition 3, which refers to contact 7. bookingFromAnAuditionCarriesItsDetails
		// opens this audition, and other tests exclude it with "_id <> 3" when they look for
		// placeholder auditions.
		db.execSQL("insert into auditions values (3, 'Hamlet', '2025-03-01', '2025-03-02', 1303, 104, '', 1, 202, '30s', 'Prince',"
				+ " '', '', '', '', '', '', -1, -1, 0, 0, 0, -1, 7, '', -1, '', -1, -1, '', '', '', '', '', 'S')");
		home = Robolectric.buildActivity(iPerformActivity.class).setup().get();
		// Drops the intents the launcher started while being set up, so the first open() call sees
		// only an activity the test itself started.
		shadowOf(home).clearNextStartedActivities();
	}

	@After
	public void end() {
		// Clears the caches again so the next test starts empty whatever this test left in them.
		CacheManager.clearCaches(home);
		TimeZone.setDefault(zone);
	}

	/**
	 * Runs all posted main-looper work; nearly every helper ends with this so that dialogs,
	 * fragments and list refreshes exist before the next line reads them.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pops the next intent that from started, checks that it targets type, then builds and sets up
	 * that activity from the same intent. If from started no activity, the intent is null and
	 * getComponent() throws.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return next;
	}

	/**
	 * Fires a menu item through the activity's shadow, which calls its options-item handler
	 * directly, then drains the looper.
	 */
	private static void menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		idle();
	}

	/**
	 * Switches the action-bar tab. Tab indexes 0 to 3 stand for the project, details, payment and
	 * schedule pages used throughout this class.
	 */
	private static void tab(SherlockFragmentActivity a, int index) {
		a.getSupportActionBar().setSelectedNavigationItem(index);
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(View root, int id, String value) {
		((EditText) root.findViewById(id)).setText(value);
	}

	/**
	 * Matches the label against each item's String.valueOf form and selects the first match. If no
	 * item matches, the test fails with "no <label>" rather than leaving the spinner's selection
	 * as it was.
	 */
	private static void select(View root, int id, String label) {
		Spinner spinner = (Spinner) root.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (label.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
				spinner.setSelection(i);
				return;
			}
		}
		// Reached only when no item's text equals the label.
		fail("no " + label);
	}

	/**
	 * Clicks the field to open its date picker, then sets it to the given day of March 2025.
	 * DatePicker months count from 0, so 2 is March. The positive button is pressed to hand the
	 * date back to the field.
	 */
	private static void pickDate(View root, int id, int day) {
		root.findViewById(id).performClick();
		idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(2025, 2, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Same flow as pickDate for a time field; minutes are always 0, so the hour alone picks the
	 * time, and hour 0 comes out as 12:00 AM.
	 */
	private static void pickTime(View root, int id, int hour) {
		root.findViewById(id).performClick();
		idle();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Joins each result row as its columns separated by "|", and ends each row with ";". A SQL
	 * NULL appears as "null" because getString returns null and StringBuilder appends it as text.
	 * No rows gives the empty string.
	 */
	private String row(String sql) {
		Cursor c = db.rawQuery(sql, null);
		StringBuilder b = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) b.append(i == 0 ? "" : "|").append(c.getString(i));
			b.append(";");
		}
		c.close();
		return b.toString();
	}

	/**
	 * Reaches the bookings list the way a user does, by the home screen's button, so each call
	 * builds a fresh BookingsActivity that reloads its data.
	 */
	private BookingsActivity bookings() {
		home.findViewById(R.id.bookingsButton).performClick();
		return open(home, BookingsActivity.class);
	}

	private BookingEditActivity newBooking() {
		BookingsActivity list = bookings();
		menu(list, R.id.add);
		return open(list, BookingEditActivity.class);
	}

	/**
	 * Clicks the row at position with a null view, which is enough for the list's item-click
	 * listener to start the detail screen.
	 */
	private BookingDetailActivity detail(int position) {
		BookingsActivity list = bookings();
		((ListView) list.findViewById(android.R.id.list)).performItemClick(null, position, position);
		return open(list, BookingDetailActivity.class);
	}

	/** Opens the schedule dialog from the Schedule tab's add item, with Save on the bar and one Add. */
	private static Dialog scheduleDialog(BookingEditActivity edit) {
		tab(edit, 3);
		ArrayList<View> bar = new ArrayList<View>();
		edit.getWindow().getDecorView().findViewsWithText(bar, "Save", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, bar.size());
		assertEquals(2, ((ActionMenuView) bar.get(0).getParent()).getMenu().size());
		menu(edit, R.id.add);
		return ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("schedule editor")).getDialog();
	}

	/**
	 * Fills and saves one schedule entry. The start time is first set to midnight, then the end
	 * time, then the real start time. That way no pick ever leaves the end earlier than the start,
	 * which endTimeBeforeStartTimeIsRefused shows would be refused. For example, with from=9 and
	 * to=11 the times go 00:00, then 11:00, then 09:00, each accepted.
	 */
	private static void addSchedule(BookingEditActivity edit, String kind, int day, int from, int to, String reminder, String notes) {
		View d = scheduleDialog(edit).getWindow().getDecorView();
		select(d, R.id.typeSpinner, kind);
		pickDate(d, R.id.dateView, day);
		pickTime(d, R.id.fromTimeView, 0);
		pickTime(d, R.id.toTimeView, to);
		pickTime(d, R.id.fromTimeView, from);
		select(d, R.id.reminderSpinner, reminder);
		type(d, R.id.descriptionText, notes);
		d.findViewById(R.id.saveButton).performClick();
		idle();
	}

	/** A new booking through every page: project, details, payment and one schedule entry. */
	private void enterBooking(String project, int day, String amount) {
		// Fills every tab, ticks Contract Received, and adds one schedule entry. It then saves and
		// requires the editor to finish, which is the sign that the save was accepted.
		BookingEditActivity edit = newBooking();
		View v = edit.getWindow().getDecorView();
		type(v, R.id.projectText, project);
		type(v, R.id.notesText, "Bring headshots");
		pickDate(v, R.id.startDateText, day);
		// The end date is two days after the start; for day 7 the booking runs March 7 to March 9,
		// matching DAYS.
		pickDate(v, R.id.endDateText, day + 2);
		v.findViewById(R.id.contractReceivedButton).performClick();
		tab(edit, 1);
		select(v, R.id.contactsSpinner, "Casting, Carla");
		select(v, R.id.roleSpinner, "Lead");
		select(v, R.id.unionSpinner, "SAG");
		select(v, R.id.projectTypeSpinner, "Commercials");
		type(v, R.id.ageText, "20s");
		type(v, R.id.descriptionText, "Detective");
		tab(edit, 2);
		select(v, R.id.paymentTypeSpinner, "Per Day");
		select(v, R.id.break1Spinner, "Buyout");
		type(v, R.id.amt1Text, amount);
		// The pay-expected date is always March 28. detailTabsShowTheBooking shows that this date
		// also appears as its own midnight entry on the schedule tab.
		pickDate(v, R.id.payExpectedDate, 28);
		addSchedule(edit, "Rehearsal", day, 9, 11, "1 Hour Before", "Room 4");
		menu(edit, R.id.save);
		// A refused save, such as one with no project, shows an alert and leaves the activity
		// running, so isFinishing tells acceptance apart.
		assertTrue(edit.isFinishing());
	}

	@Test
	public void listShowsEachBookingAndOpensItsDetail() {
		enterBooking("Alien", 7, "200");
		enterBooking("Zorro", 8, "100");
		BookingsActivity list = bookings();
		ListView view = (ListView) list.findViewById(android.R.id.list);
		// Two bookings were saved, so the adapter must hold exactly two rows, Alien at 0 and Zorro
		// at 1.
		assertEquals(2, view.getAdapter().getCount());
		String[] names = { "Alien", "Zorro" };
		for (int i = 0; i < 2; i++) {
			View rowView = view.getAdapter().getView(i, null, view);
			assertEquals(names[i], ((TextView) rowView.findViewById(R.id.name_entry)).getText().toString());
			assertEquals(DAYS[i], ((TextView) rowView.findViewById(R.id.date_entry)).getText().toString());
			assertEquals("Booked With: Carla Casting", ((TextView) rowView.findViewById(R.id.seenBy)).getText().toString());
		}
		// Clicking position 1 must open the second booking; the detail's project field proves
		// which record was passed on.
		view.performItemClick(view.getAdapter().getView(1, null, view), 1, 1);
		BookingDetailActivity detail = open(list, BookingDetailActivity.class);
		assertEquals("Zorro", text(detail, R.id.projectView));
	}

	@Test
	public void detailTabsShowTheBooking() {
		enterBooking("Alien", 7, "1500");
		BookingDetailActivity detail = detail(0);
		// The two dates are spelled out in full here, while the list shows them abbreviated.
		// Contract Received was ticked and Exclusive was not, so the last two fields read Yes and
		// No.
		assertEquals("Alien|Bring headshots|Friday, March 7, 2025|Sunday, March 9, 2025|Yes|No",
				text(detail, R.id.projectView) + "|" + text(detail, R.id.notesView) + "|" + text(detail, R.id.startsOnView) + "|"
						+ text(detail, R.id.endsOnView) + "|" + text(detail, R.id.contractReceivedView) + "|" + text(detail, R.id.exclusiveView));
		tab(detail, 1);
		assertEquals("Carla Casting|Lead|SAG|Commercials|20s|Detective", text(detail, R.id.contactView) + "|" + text(detail, R.id.roleView) + "|"
				+ text(detail, R.id.unionView) + "|" + text(detail, R.id.typeView) + "|" + text(detail, R.id.ageView) + "|" + text(detail, R.id.descView));
		tab(detail, 2);
		// The amount 1500 comes back grouped with two decimals, as 1,500.00.
		assertEquals("Per Day|Buyout|1,500.00|Friday, March 28, 2025", text(detail, R.id.paymentTypeView) + "|"
				+ text(detail, R.id.paymentCategoryOneView) + "|" + text(detail, R.id.paymentAmountOneView) + "|" + text(detail, R.id.payExepctedView));
		tab(detail, 3);
		ListView schedule = (ListView) detail.findViewById(android.R.id.list);
		// Two schedule rows: the Rehearsal entry enterBooking added, plus one for the pay-expected
		// date.
		assertEquals(2, schedule.getAdapter().getCount());
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 2; i++) {
			View r = schedule.getAdapter().getView(i, null, schedule);
			rows.append(((TextView) r.findViewById(R.id.scheduleTypeView)).getText()).append("|")
					.append(((TextView) r.findViewById(R.id.dateView)).getText()).append("|")
					.append(((TextView) r.findViewById(R.id.timeView)).getText()).append("|")
					.append(((TextView) r.findViewById(R.id.reminderView)).getText()).append(";");
		}
		// The rows are matched with contains, so the test passes whatever order the adapter lists
		// them in. The rehearsal keeps the local times 9 and 11 that were picked.
		assertTrue(rows.toString(), rows.toString().contains("Rehearsal|Fri, Mar 7 2025|from 09:00 AM to 11:00 AM|Reminder: 1 Hour Before;"));
		// The pay-expected entry spans midnight to midnight and carries no reminder.
		assertTrue(rows.toString(), rows.toString().contains("Pay Expected|Fri, Mar 28 2025|from 12:00 AM to 12:00 AM|Reminder: None;"));
	}

	@Test
	public void addThenEditWritesBookingCalendarAndCache() {
		enterBooking("Alien", 7, "1500");
		String booking = "select auditionid, project, startdate, enddate, contractreceived, contactid, roleid, unionid, projecttypeid,"
				+ " charage, chardesc, paytype, break1, amt1, amt2, notes, syncStatus from bookings";
		// The booking points to audition 4, a new row created for it next to the seeded audition
		// 3. amt2 was left blank and is stored as 0. A fresh save is marked N.
		assertEquals("4|Alien|2025-03-07|2025-03-09|1|7|1300|101|200|20s|Detective|406|1902|1500|0|Bring headshots|N;", row(booking));
		// The placeholder audition takes the booking's project as its title.
		assertEquals("4|Alien|-1100;", row("select _id, title, auditiontype from auditions where _id <> 3"));
		String calendar = "select eventType, starttime, endtime, description, remindInterval, linkID from calendar order by eventType";
		// Times are stored in UTC, and Berlin is one hour ahead on these dates. So 09:00 to 11:00
		// local on March 7 is stored as 08:00 to 10:00, and midnight on March 28 as 23:00 on March
		// 27. Both calendar rows link to booking 1.
		assertEquals("H|2025-03-07 08:00:00|2025-03-07 10:00:00|Room 4|6|1;O|2025-03-27 23:00:00|2025-03-27 23:00:00|null|0|1;", row(calendar));
		// The new booking must already be in the bookings cache held under key "A", without the
		// cache being rebuilt.
		assertEquals("Alien", ((AuditionRecord) ((List) CacheManager.getBookings(home).get("A")).get(0)).title);

		// Marks the booking as synced, so the edit below must move it to M instead of leaving it
		// N.
		db.execSQL("update bookings set syncStatus = 'S'");
		BookingDetailActivity detail = detail(0);
		menu(detail, R.id.editID);
		BookingEditActivity edit = open(detail, BookingEditActivity.class);
		View v = edit.getWindow().getDecorView();
		tab(edit, 2);
		// The payment page reloads the stored 1500 with two decimals.
		assertEquals("1500.00", ((EditText) v.findViewById(R.id.amt1Text)).getText().toString());
		type(v, R.id.amt2Text, "50");
		tab(edit, 3);
		ListView schedule = (ListView) edit.findViewById(android.R.id.list);
		// Tapping a schedule row opens the same "schedule editor" fragment, filled from that
		// entry, as shown by its notes reading back as "Room 4".
		schedule.performItemClick(null, 0, 0);
		idle();
		View d = ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("schedule editor")).getDialog().getWindow().getDecorView();
		assertEquals("Room 4", ((EditText) d.findViewById(R.id.descriptionText)).getText().toString());
		select(d, R.id.reminderSpinner, "1 Day Before");
		d.findViewById(R.id.saveButton).performClick();
		idle();
		menu(edit, R.id.save);
		assertTrue(edit.isFinishing());
		// Only amt2 and syncStatus change: 0 becomes 50, and S becomes M.
		assertEquals("4|Alien|2025-03-07|2025-03-09|1|7|1300|101|200|20s|Detective|406|1902|1500|50|Bring headshots|M;", row(booking));
		// The rehearsal keeps its UTC times and notes, while its remindInterval changes from 6 to
		// 10 after the new reminder pick.
		assertTrue(row(calendar).startsWith("H|2025-03-07 08:00:00|2025-03-07 10:00:00|Room 4|10|1;O|"));
	}

	@Test
	public void bookingFromAnAuditionCarriesItsDetails() {
		// Goes from the home screen to the seeded audition's detail, then uses Book Job to start
		// an editor already filled from that audition.
		home.findViewById(R.id.auditionButton).performClick();
		AuditionsActivity auditions = open(home, AuditionsActivity.class);
		((ListView) auditions.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		AuditionDetailActivity audition = open(auditions, AuditionDetailActivity.class);
		menu(audition, R.id.bookJob);
		BookingEditActivity edit = open(audition, BookingEditActivity.class);
		assertEquals("Hamlet", text(edit, R.id.projectText));
		tab(edit, 1);
		// The details page must preselect the audition's contact, role, union and project type,
		// and copy its age text.
		assertEquals("Casting, Carla|Co-Star|EQUITY|Theater|30s", ((Spinner) edit.findViewById(R.id.contactsSpinner)).getSelectedItem() + "|"
				+ ((Spinner) edit.findViewById(R.id.roleSpinner)).getSelectedItem() + "|" + ((Spinner) edit.findViewById(R.id.unionSpinner)).getSelectedItem()
				+ "|" + ((Spinner) edit.findViewById(R.id.projectTypeSpinner)).getSelectedItem() + "|" + text(edit, R.id.ageText));
		menu(edit, R.id.save);
		// The booking links to audition 3 itself and copies its stored ids and text fields.
		assertEquals("3|Hamlet|7|1303|104|202|30s|Prince;", row("select auditionid, project, contactid, roleid, unionid, projecttypeid, charage, chardesc from bookings"));
		// Still a single audition, so a booking made from an audition creates no placeholder row.
		assertEquals("1;", row("select count(*) from auditions"));
	}

	@Test
	public void newBookingIsSharedOnFacebookWhenAutoShareIsOn() {
		// Connects sharing and turns on auto-share from the profile's second tab before any
		// booking exists.
		menu(home, R.id.profile);
		ProfileActivity profile = open(home, ProfileActivity.class);
		tab(profile, 1);
		profile.findViewById(R.id.fbConnectButton).performClick();
		profile.findViewById(R.id.fbAutoShare).performClick();
		idle();
		// Empties the captured log so only posts made by the next save are seen.
		ShadowLog.clear();
		enterBooking("Alien", 7, "100");
		String posts = "";
		// The sharing code writes its requests to this log tag; the test joins their messages one
		// per line.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook")) posts += item.msg + "\n";
		assertTrue(posts, posts.contains("POST me/feed"));
		assertTrue(posts, posts.contains("I just booked a role in Alien!"));
	}

	@Test
	public void deleteRemovesTheBookingItsScheduleAndPlaceholder() {
		enterBooking("Alien", 7, "100");
		menu(detail(0), R.id.deleteID);
		// The three query results are concatenated, so "0;" holds only if the booking count is 0
		// and both other queries return no rows. The calendar rows and the placeholder audition
		// must be gone along with the booking.
		assertEquals("0;", row("select count(*) from bookings") + row("select * from calendar") + row("select * from auditions where _id <> 3"));
		assertEquals(0, ((ListView) bookings().findViewById(android.R.id.list)).getAdapter().getCount());
	}

	@Test
	public void deletingASyncedBookingOnlyTagsIt() {
		enterBooking("Alien", 7, "100");
		db.execSQL("update bookings set syncStatus = 'S'");
		menu(detail(0), R.id.deleteID);
		// A synced booking keeps its row, marked D, while its calendar rows are removed and the
		// list no longer shows it.
		assertEquals("Alien|D;", row("select project, syncStatus from bookings") + row("select * from calendar"));
		assertEquals(0, ((ListView) bookings().findViewById(android.R.id.list)).getAdapter().getCount());
	}

	@Test
	public void endTimeBeforeStartTimeIsRefused() {
		View d = scheduleDialog(newBooking()).getWindow().getDecorView();
		// Sets from 00:00 and then to 11:00, then moves from to 10:00; all three picks are
		// accepted.
		pickTime(d, R.id.fromTimeView, 0);
		pickTime(d, R.id.toTimeView, 11);
		pickTime(d, R.id.fromTimeView, 10);
		// An end of 09:00 against a start of 10:00 raises the refusal alert.
		pickTime(d, R.id.toTimeView, 9);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The end time must be later than the start time", shadowOf(alert).getMessage().toString());
		// The negative button dismisses the alert. Next, a start of 12:00 would pass the 11:00
		// end, so it is refused too.
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		pickTime(d, R.id.fromTimeView, 12);
		// Neither refused pick changed the fields, which still show the last accepted pair.
		assertEquals("10:00 AM|11:00 AM", ((EditText) d.findViewById(R.id.fromTimeView)).getText() + "|" + ((EditText) d.findViewById(R.id.toTimeView)).getText());
	}

	@Test
	public void editPagesKeepPicksOverPauseAndRecreate() {
		BookingsActivity list = bookings();
		menu(list, R.id.add);
		// The controller is kept, rather than only the activity, so the test can pause, resume and
		// recreate it.
		ActivityController<BookingEditActivity> c = Robolectric.buildActivity(BookingEditActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		idle();
		View v = c.get().getWindow().getDecorView();
		tab(c.get(), 1);
		select(v, R.id.contactsSpinner, "Casting, Carla");
		// A pause and resume must not reset the spinner pick.
		c.pause().resume();
		idle();
		assertEquals("Casting, Carla", String.valueOf(((Spinner) v.findViewById(R.id.contactsSpinner)).getSelectedItem()));
		View d = scheduleDialog(c.get()).getWindow().getDecorView();
		pickDate(d, R.id.dateView, 20);
		select(d, R.id.reminderSpinner, "1 Day Before");
		c.pause().resume();
		idle();
		assertEquals("3/20/2025|1 Day Before", ((EditText) d.findViewById(R.id.dateView)).getText() + "|" + ((Spinner) d.findViewById(R.id.reminderSpinner)).getSelectedItem());
		// The editor asks for portrait orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, c.get().getRequestedOrientation());
		// After recreation the schedule editor fragment is restored by its tag. Later lookups go
		// through c.get(), because recreate replaces the activity instance.
		c.recreate();
		idle();
		assertTrue(c.get().getSupportFragmentManager().findFragmentByTag("schedule editor") != null);
		// A picker left open over a recreation still fills the field it was opened for.
		c.get().findViewById(R.id.startDateText).performClick();
		idle();
		// Recreating while the start-date picker is open; the restored picker is fetched as the
		// latest dialog.
		c.recreate();
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2025, 2, 21);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("3/21/2025", text(c.get(), R.id.startDateText));
		((DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("schedule editor")).getDialog().findViewById(R.id.fromTimeView).performClick();
		idle();
		c.recreate();
		idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Hour 0 with minute 0 shows as 12:00 AM.
		time.updateTime(0, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("12:00 AM", ((EditText) ((DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("schedule editor")).getDialog().findViewById(R.id.fromTimeView)).getText().toString());
	}

	@Test
	public void amountsInACommaLocaleSurviveLeavingThePage() {
		Locale locale = Locale.getDefault();
		// German number format uses a comma as the decimal mark; the finally block restores the
		// default locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			BookingEditActivity edit = newBooking();
			View v = edit.getWindow().getDecorView();
			type(v, R.id.projectText, "Alien");
			tab(edit, 2);
			type(v, R.id.amt1Text, "1500,5");
			tab(edit, 3);
			tab(edit, 2);
			// Leaving the payment tab and coming back reformats 1500,5 as 1500,50 instead of
			// losing it.
			assertEquals("1500,50", ((EditText) v.findViewById(R.id.amt1Text)).getText().toString());
			menu(edit, R.id.save);
			// The stored value uses a dot, 1500.5, whatever locale it was typed in.
			assertEquals("1500.5;", row("select amt1 from bookings"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void scheduleEntryWithoutADateIsNotAdded() {
		BookingEditActivity edit = newBooking();
		View d = scheduleDialog(edit).getWindow().getDecorView();
		// The date field gets text that is not a date; saving then adds no entry and the schedule
		// list stays empty.
		type(d, R.id.dateView, "soon");
		d.findViewById(R.id.saveButton).performClick();
		idle();
		assertEquals(0, ((ListView) edit.findViewById(android.R.id.list)).getAdapter().getCount());
	}

	@Test
	public void scheduleEntriesAreAddedInAJapaneseLocale() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.JAPAN);
		try {
			BookingEditActivity edit = newBooking();
			// Saves the editor unchanged, with its default values, which adds the first entry;
			// addSchedule adds the second.
			scheduleDialog(edit).findViewById(R.id.saveButton).performClick();
			idle();
			addSchedule(edit, "Rehearsal", 7, 9, 11, "None", "Room 4");
			assertEquals(2, ((ListView) edit.findViewById(android.R.id.list)).getAdapter().getCount());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void detailOfAMissingBookingShowsBlankTabs() {
		// Opens the detail for id 99, which no booking has; the tabs must still build and show
		// empty fields.
		BookingDetailActivity detail = Robolectric.buildActivity(BookingDetailActivity.class,
				new Intent(home, BookingDetailActivity.class).putExtra("id", 99)).setup().get();
		tab(detail, 1);
		assertEquals("", text(detail, R.id.contactView));
		tab(detail, 2);
		assertEquals("", text(detail, R.id.paymentTypeView));
	}

	@Test
	public void saveWithoutProjectAsksForOne() {
		BookingEditActivity edit = newBooking();
		tab(edit, 2);
		// Saving from the payment tab with no project entered.
		menu(edit, R.id.save);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You must enter a project title", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Dismissing the alert moves the editor back to the first tab, where the project field is.
		assertEquals(0, edit.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals("0;", row("select count(*) from bookings"));
	}
}
