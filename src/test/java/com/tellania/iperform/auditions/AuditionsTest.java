/*
 * Robolectric tests drive the auditions screens from the home screen's audition button through the
 * list, editor, detail and map activities, and check both what the screens show and the rows
 * written to the SQLite database. Activities are stepped by hand with ActivityController: a helper
 * pauses and stops the screen underneath, builds the next screen from the intent it started, and
 * back() tears the top screen down and resumes the one below. Each test starts with two seeded
 * contacts and two pictures, the default zone set to New York, and cleared CacheManager caches.
 * The zone and caches are reset afterwards, and two shadow classes answer geocoding requests
 * without any network.
 */
package com.tellania.iperform.auditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.tellania.iperform.R;
import com.tellania.iperform.iPerformActivity;
import com.tellania.iperform.auditions.edit.AuditionEditActivity;
import com.tellania.iperform.bookings.edit.BookingEditActivity;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.CacheManager;
import com.tellania.iperform.util.MapViewActivity;
import com.tellania.iperform.util.MarkerOverlay;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuditionsTest {
	/**
	 * Captured when the test instance is built, before openAuditions changes the default zone, so
	 * restore() can put the runner's own zone back.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private iPerformActivity home;
	/**
	 * Built from the intent the home screen's audition button started; helpers pause and stop it
	 * before opening a screen over it, and back() restarts it.
	 */
	private ActivityController<AuditionsActivity> list;
	/**
	 * Seeds rows before the screens read them and lets the tests read back what the screens saved.
	 */
	private SQLiteDatabase db;

	/** Robolectric has no geocoding service behind Geocoder's blocking call: this answers it. */
	@Implements(Geocoder.class)
	public static class GeocoderService {
		/**
		 * Static so both shadows append to the same list, in call order: geocoder place names
		 * first, then web URLs. Only one test clears it.
		 */
		static final List<String> asked = new ArrayList<String>();
		/**
		 * Post-decrement means a value of 1 makes the next lookup return no addresses and later
		 * ones return the fixed point. After that it keeps counting down below zero and is not
		 * reset here.
		 */
		static int misses;

		/**
		 * Answers the listener form of the lookup on the calling thread, so results arrive before
		 * the click that caused the lookup returns. Latitude 39.8017 is 39801700 in the
		 * micro-degrees asserted by the partial-address test.
		 */
		@Implementation
		protected void getFromLocationName(String name, int max, double a, double b, double c, double d, Geocoder.GeocodeListener listener) {
			asked.add(name);
			if (misses-- > 0) {
				listener.onGeocode(new ArrayList<Address>());
				return;
			}
			Address found = new Address(Locale.US);
			found.setLatitude(39.8017);
			found.setLongitude(-89.6436);
			List<Address> result = new ArrayList<Address>();
			result.add(found);
			listener.onGeocode(result);
		}
	}

	@Before
	public void openAuditions() throws Exception {
		// With the zone fixed, 2:30 PM on 14 March 2031 is EDT, UTC−4, because daylight time began
		// on 9 March. It is therefore stored as 18:30, and the expected strings below depend on
		// this.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		ActivityController<iPerformActivity> start = Robolectric.buildActivity(iPerformActivity.class);
		// Run before setup() so the home screen's first load cannot reuse data cached by an
		// earlier test.
		CacheManager.clearCaches(start.get()); // the cache maps are static: they outlive the app data of earlier tests
		home = start.setup().get();
		// Drops any intent started during home setup, so the intent taken after the audition
		// button click is the list's.
		shadowOf(home).clearNextStartedActivities();
		// The contacts and pictures below exist before any editor opens, so the contact spinners
		// and picture dialogs list them.
		db = new IPerformDatabaseHelper(home, "iperf.db").getWritableDatabase();
		// Ids 4 and 5 are the values the saved audition's contact columns are checked against.
		db.execSQL("insert into contacts(_id, companyID, lastname, firstname, type, syncStatus) values (4, -1, 'Smith', 'Ann', 1, 'S')");
		db.execSQL("insert into contacts(_id, companyID, lastname, firstname, type, syncStatus) values (5, -1, 'Jones', 'Bob', 1, 'S')");
		// Creates pictures 7 and 8 in categories 0 and 1, which the headshot and wardrobe pickers
		// choose from. Each is a blank 300×400 PNG, and the detail screen is expected to show it
		// 150 wide.
		for (int category = 0; category < 2; category++) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", png);
			ContentValues picture = new ContentValues();
			picture.put("no", 7 + category);
			picture.put("picType", "C");
			picture.put("picture", png.toByteArray());
			picture.put("picDate", "2030-05-0" + (1 + category));
			picture.put("notes", category == 0 ? "Smile" : "Suit");
			picture.put("category", category);
			picture.put("syncStatus", "S");
			db.insert("pictures", null, picture);
		}
		home.findViewById(R.id.auditionButton).performClick();
		list = Robolectric.buildActivity(AuditionsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	@After
	public void restore() {
		CacheManager.clearCaches(home);
		TimeZone.setDefault(zone);
	}

	/**
	 * The main looper is not run automatically, so dialogs shown and work posted by a click only
	 * happen after this call.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/**
	 * Compares each item's toString with the given text; if nothing matches, the spinner keeps its
	 * current choice and no error is raised.
	 */
	private static void select(Activity a, int id, String item) {
		Spinner spinner = (Spinner) a.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i).toString())) {
				spinner.setSelection(i);
				return;
			}
		}
	}

	/**
	 * The month is zero-based as in Calendar. The first idle() shows the dialog, and the second
	 * lets the positive button's listener write the field.
	 */
	private static void pickDate(Activity a, int id, int year, int month, int day) {
		a.findViewById(id).performClick();
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(year, month, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Answers a time dialog that is already open, such as the one the callback date picker opens
	 * next or one restored after recreation.
	 */
	private static void pickTime(int hour, int minute) {
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void pickTime(Activity a, int id, int hour, int minute) {
		a.findViewById(id).performClick();
		idle();
		pickTime(hour, minute);
	}

	/**
	 * Always takes row 0 of the dialog's list; getView with a null convertView builds a new row to
	 * pass as the clicked view.
	 */
	private static void pickPicture(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
		ListView pictures = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.headshotList);
		pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
		idle();
	}

	/**
	 * As add() uses them, tab 1 holds the pay fields, tab 2 the contacts and pictures, and tab 3
	 * the notes.
	 */
	private static void tab(AuditionEditActivity edit, int index) {
		edit.getSupportActionBar().setSelectedNavigationItem(index);
		idle();
	}

	/**
	 * Reads the latest alert's message, then dismisses it with the negative button so the next
	 * alert the test triggers is the latest one.
	 */
	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		return message;
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so call this once for each screen
	 * started.
	 */
	private ActivityController<AuditionEditActivity> editor(Activity from) {
		return Robolectric.buildActivity(AuditionEditActivity.class, shadowOf(from).getNextStartedActivity()).setup();
	}

	/**
	 * The top screen must have finished itself. The screen below was stopped earlier, so it needs
	 * restart() before start() and resume().
	 */
	private void back(ActivityController<?> screen, ActivityController<?> under) {
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
		under.restart().start().resume();
		idle();
	}

	/** Enters an audition through the list's add menu and the editor's tabs. */
	private void add(String title, int day, boolean full) {
		shadowOf(list.get()).clickMenuItem(R.id.add);
		// Stops the list as a covered screen would be, so back() can restart it.
		list.pause().stop();
		ActivityController<AuditionEditActivity> editor = editor(list.get());
		AuditionEditActivity edit = editor.get();
		type(edit, R.id.titleText, title);
		pickDate(edit, R.id.datePicker, 2031, Calendar.MARCH, day);
		pickTime(edit, R.id.timePicker, 14, 30);
		pickTime(edit, R.id.time2Picker, 15, 45);
		if (full) {
			select(edit, R.id.projectSpinner, "Film");
			select(edit, R.id.roleSpinner, "Lead");
			type(edit, R.id.location, "Studio 5");
			type(edit, R.id.street1, "1 Main St");
			type(edit, R.id.city, "Springfield");
			type(edit, R.id.state, "IL");
			type(edit, R.id.zip, "62701");
			type(edit, R.id.ageValue, "30s");
			type(edit, R.id.descValue, "Lawyer");
			pickDate(edit, R.id.shootStartPicker, 2031, Calendar.APRIL, 1);
			pickDate(edit, R.id.shootEndPicker, 2031, Calendar.APRIL, 5);
			// The callback field opens a date dialog and then a time dialog. Both are answered,
			// giving text with two spaces before the time.
			edit.findViewById(R.id.callbackPicker).performClick();
			DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
			date.updateDate(2031, Calendar.MARCH, 20);
			date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			pickTime(16, 5);
			assertEquals("3/20/2031  4:05 pm", text(edit, R.id.callbackPicker));
			tab(edit, 1);
			select(edit, R.id.unionSpinner, "SAG");
			select(edit, R.id.perSpinner, "Buyout");
			select(edit, R.id.payrateTypeSpinner, "Scale");
			type(edit, R.id.amtView, "1234.5");
			edit.findViewById(R.id.agentNegotiated).performClick();
		}
		// The first contact is set even when full is false, so every list row reads "Seen By:  Ann
		// Smith".
		tab(edit, 2);
		select(edit, R.id.metFirstSpinner, "Smith, Ann");
		if (full) {
			select(edit, R.id.metSecondSpinner, "Jones, Bob");
			edit.findViewById(R.id.cdButton).performClick();
			type(edit, R.id.feedbackView, "Great read");
			pickPicture(edit, R.id.headshotImage);
			pickPicture(edit, R.id.wardrobeImage);
			tab(edit, 3);
			type(edit, R.id.notes, "Bring sides");
		}
		shadowOf(edit).clickMenuItem(R.id.save);
		back(editor, list);
	}

	private ListView rows() {
		return (ListView) list.get().findViewById(android.R.id.list);
	}

	/**
	 * Joins the name, date and seen-by texts of one list row with "|" into a single string to
	 * compare.
	 */
	private String row(int position) {
		View row = rows().getAdapter().getView(position, null, rows());
		return ((TextView) row.findViewById(R.id.name_entry)).getText() + "|" + ((TextView) row.findViewById(R.id.date_entry)).getText()
				+ "|" + ((TextView) row.findViewById(R.id.seenBy)).getText();
	}

	/**
	 * Returns the first matching id, or -1 when no audition has that title.
	 */
	private int id(String title) {
		Cursor c = db.rawQuery("select _id from auditions where title = ?", new String[] { title });
		int id = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		return id;
	}

	/**
	 * Columns are joined with "|" and each row ends with ";". A SQL null comes back from getString
	 * as null and is appended as the text "null".
	 */
	private String query(String sql) {
		Cursor c = db.rawQuery(sql, null);
		StringBuilder result = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) result.append(i == 0 ? "" : "|").append(c.getString(i));
			result.append(";");
		}
		c.close();
		return result.toString();
	}

	/**
	 * Clicks by list position with no row view; the detail screen is built from the intent that
	 * click started.
	 */
	private ActivityController<AuditionDetailActivity> detail(int position) {
		rows().performItemClick(null, position, 0);
		list.pause().stop();
		return Robolectric.buildActivity(AuditionDetailActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup();
	}

	/**
	 * Only whether format is null matters: null gives the short time style and any other text
	 * gives the full date style. Both use the current default zone and locale, as the screens do.
	 */
	private static String local(String format, int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day, hour, minute);
		return (format == null ? DateFormat.getTimeInstance(DateFormat.SHORT) : DateFormat.getDateInstance(DateFormat.FULL)).format(c.getTime());
	}

	@Test
	public void listShowsAuditionsAndOpensTheTappedOne() {
		// Beta is added first, yet Alpha on the 14th is expected in row 0, so the rows are ordered
		// by date and not by insertion.
		add("Beta Show", 15, false);
		add("Alpha Spot", 14, false);
		assertEquals(2, rows().getCount());
		assertEquals("Alpha Spot|Fri, Mar 14 2031 2:30 PM - 3:45 PM|Seen By:  Ann Smith", row(0));
		assertEquals("Beta Show|Sat, Mar 15 2031 2:30 PM - 3:45 PM|Seen By:  Ann Smith", row(1));
		AuditionDetailActivity detail = detail(1).get();
		assertEquals(id("Beta Show"), detail.auditionId);
		assertEquals("Beta Show", text(detail, R.id.titleView));
		// a date that does not parse is left out of the row's text
		assertEquals("Fri, Mar 14 2031 2:30 PM", CacheManager.buildAudition(db, 9, -1, "Gamma", "2031-03-14 18:30:00", "2031-03-14").dateText);
		assertEquals(null, CacheManager.buildAudition(db, 9, -1, "Gamma", "03/14/2031", "2031-03-15").dateText);
	}

	@Test
	public void detailTabsShowTheAudition() {
		add("Alpha Spot", 14, true);
		int id = id("Alpha Spot");
		// Two M entries with units 12.5 and 2.5 give the mileage 15.0, and two E entries with
		// amounts 10 and 5.25 give expenses of $15.25, both asserted on the pay tab.
		db.execSQL("insert into register(_id, projectID, amount, units, entryType, syncStatus) values (1, " + id + ", 0, 12.5, 'M', 'N')");
		db.execSQL("insert into register(_id, projectID, amount, units, entryType, syncStatus) values (4, " + id + ", 0, 2.5, 'M', 'N')");
		db.execSQL("insert into register(_id, projectID, amount, units, entryType, syncStatus) values (2, " + id + ", 10, 0, 'E', 'N')");
		db.execSQL("insert into register(_id, projectID, amount, units, entryType, syncStatus) values (3, " + id + ", 5.25, 0, 'E', 'N')");
		AuditionDetailActivity detail = detail(0).get();
		// Month 2 is March, because Calendar months count from zero.
		assertEquals(local("date", 2031, 2, 14, 0, 0), text(detail, R.id.dateView));
		assertEquals("from " + local(null, 2031, 2, 14, 14, 30) + " to " + local(null, 2031, 2, 14, 15, 45), text(detail, R.id.timeView));
		assertEquals("Studio 5\n1 Main St\nSpringfield IL 62701", text(detail, R.id.locationView));
		assertEquals("Film|Lead|30s|Lawyer", text(detail, R.id.typeValue) + "|" + text(detail, R.id.roleValue) + "|"
				+ text(detail, R.id.ageValue) + "|" + text(detail, R.id.descValue));
		assertEquals(local("date", 2031, 3, 1, 0, 0) + "|" + local("date", 2031, 3, 5, 0, 0) + "|" + local("date", 2031, 2, 20, 0, 0),
				text(detail, R.id.shootStartView) + "|" + text(detail, R.id.shootEndView) + "|" + text(detail, R.id.callbackView));
		detail.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		// Paid rehearsal was never clicked, so it reads No; agent negotiated was clicked once, so
		// it reads Yes.
		assertEquals("Scale|SAG|Buyout|$1,234.50|No|Yes|15.0|$15.25", text(detail, R.id.typeView) + "|" + text(detail, R.id.unionView) + "|"
				+ text(detail, R.id.perView) + "|" + text(detail, R.id.amtView) + "|" + text(detail, R.id.paidRehearseView) + "|"
				+ text(detail, R.id.agentView) + "|" + text(detail, R.id.mileageView) + "|" + text(detail, R.id.expenseView));
		detail.getSupportActionBar().setSelectedNavigationItem(2);
		idle();
		assertEquals("Casting Director|Ann Smith|Bob Jones|Great read", text(detail, R.id.submitByView) + "|" + text(detail, R.id.metFirstView)
				+ "|" + text(detail, R.id.metSecondView) + "|" + text(detail, R.id.feedbackView));
		for (int image : new int[] { R.id.headshotImage, R.id.wardrobeImage }) {
			assertEquals(150, ((BitmapDrawable) ((ImageView) detail.findViewById(image)).getDrawable()).getBitmap().getWidth());
		}
		detail.getSupportActionBar().setSelectedNavigationItem(3);
		idle();
		assertEquals("Bring sides", text(detail, R.id.notesLabel));
	}

	@Test
	public void addEditCancelAndTitleRequired() {
		add("Alpha Spot", 14, true);
		int id = id("Alpha Spot");
		// The spinner choices are stored as the numeric codes pinned here. Contacts are stored by
		// id and pictures by number 7 and 8, and a new row has syncStatus N.
		assertEquals("Alpha Spot|-1|2031-04-01|2031-04-05|1300|101|Bring sides|203|30s|Lawyer|Studio 5|1 Main St||Springfield|IL|62701|409|1902|1234.5|1|0|5|4|Great read|1|7|8|N;",
				query("select title, auditiontype, projstart, projend, roletype, uniontype, notes, projecttype, charage, chardesc, location, address1, address2,"
						+ " city, state, zip, paytype, payunit, amount, agentneg, paidrehearse, directorid, castdirectorid, comments, subtype, headshotid, wardrobeid,"
						+ " syncStatus from auditions"));
		// Times are stored in UTC. The audition row E runs from 14:30 to 15:45 EDT, and the
		// callback row F starts and ends at 16:05 EDT, which is 20:05.
		assertEquals("2031-03-14 18:30:00|2031-03-14 19:45:00|E|Alpha Spot;2031-03-20 20:05:00|2031-03-20 20:05:00|F|Alpha Spot;",
				query("select starttime, endtime, eventType, title from calendar where linkID = " + id + " order by eventType"));

		ActivityController<AuditionDetailActivity> detail = detail(0);
		shadowOf(detail.get()).clickMenuItem(R.id.editID);
		detail.pause().stop();
		ActivityController<AuditionEditActivity> editor = editor(detail.get());
		AuditionEditActivity edit = editor.get();
		type(edit, R.id.titleText, "Alpha Spot II");
		tab(edit, 1);
		// The editor shows the stored 1234.5 with grouping and two decimals.
		assertEquals("1,234.50", text(edit, R.id.amtView));
		// Each click toggles its box, so agentneg goes from 1 to 0 and paidrehearse from 0 to 1.
		edit.findViewById(R.id.agentNegotiated).performClick();
		edit.findViewById(R.id.paidRehearsal).performClick();
		shadowOf(edit).clickMenuItem(R.id.save);
		back(editor, detail);
		assertEquals("Alpha Spot II|1234.5|0|1|M;", query("select title, amount, agentneg, paidrehearse, syncStatus from auditions"));
		assertEquals("Alpha Spot II", text(detail.get(), R.id.titleView));

		shadowOf(detail.get()).clickMenuItem(R.id.editID);
		editor = editor(detail.get());
		type(editor.get(), R.id.titleText, "Lost");
		// Clicks the first view inside the content's first child. The editor finishes without
		// saving, so the title stays "Alpha Spot II".
		ViewGroup frame = (ViewGroup) ((ViewGroup) editor.get().findViewById(android.R.id.content)).getChildAt(0);
		frame.getChildAt(0).performClick();
		assertTrue(editor.get().isFinishing());
		assertEquals("Alpha Spot II", query("select title from auditions").replace(";", ""));
		// The detail screen did not finish itself, so it is torn down directly here instead of
		// through back().
		detail.pause().stop().destroy();
		list.restart().start().resume();
		assertEquals("Alpha Spot II|Fri, Mar 14 2031 2:30 PM - 3:45 PM|Seen By:  Ann Smith", row(0));

		// Saving with no title, even from the notes tab, shows the alert, returns to tab 0 and
		// inserts nothing, so the count stays 1.
		shadowOf(list.get()).clickMenuItem(R.id.add);
		edit = editor(list.get()).get();
		tab(edit, 3);
		shadowOf(edit).clickMenuItem(R.id.save);
		assertEquals("You must enter a project title", alert());
		assertEquals(0, edit.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(1, Integer.parseInt(query("select count(*) from auditions").replace(";", "")));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickersKeepDatesAndTimesInOrder() {
		shadowOf(list.get()).clickMenuItem(R.id.add);
		AuditionEditActivity edit = editor(list.get()).get();
		pickDate(edit, R.id.datePicker, 2031, Calendar.MARCH, 14);
		pickTime(edit, R.id.timePicker, 14, 30);
		// 13:00 is before the 14:30 start, so it is rejected and the end field is left empty.
		pickTime(edit, R.id.time2Picker, 13, 0);
		assertEquals("The end time must be later than the start time", alert());
		assertEquals("", text(edit, R.id.time2Picker));
		edit.findViewById(R.id.shootEndPicker).performClick();
		assertEquals("You must enter the project's start date first", alert());
		pickDate(edit, R.id.shootStartPicker, 2031, Calendar.APRIL, 1);
		pickDate(edit, R.id.shootEndPicker, 2031, Calendar.MARCH, 25);
		assertEquals("The project end time must be later than the start date", alert());
		assertEquals("", text(edit, R.id.shootEndPicker));
		pickDate(edit, R.id.shootEndPicker, 2031, Calendar.APRIL, 5);
		// Moving the audition date after the shoot dates keeps the start time and both shoot dates
		// unchanged.
		pickDate(edit, R.id.datePicker, 2031, Calendar.APRIL, 10);
		assertEquals("4/10/2031|2:30 pm|4/1/2031|4/5/2031", text(edit, R.id.datePicker) + "|" + text(edit, R.id.timePicker) + "|"
				+ text(edit, R.id.shootStartPicker) + "|" + text(edit, R.id.shootEndPicker));
		tab(edit, 2);
		for (int button : new int[] { R.id.agentButton, R.id.cdButton, R.id.selfButton, R.id.otherButton })
			assertEquals(1, ((TextView) edit.findViewById(button)).getLayout().getLineCount());
	}

	@Test
	public void newAuditionStartsNowAndKeepsShootDatesInAnyZone() throws Exception {
		// In each zone, the editor's default date and time must be within two minutes of now, and
		// the picked shoot dates must be stored as picked.
		for (String zoneId : new String[] { "UTC", "America/Chicago", "Europe/Berlin" }) {
			TimeZone.setDefault(TimeZone.getTimeZone(zoneId));
			shadowOf(list.get()).clickMenuItem(R.id.add);
			list.pause().stop();
			ActivityController<AuditionEditActivity> editor = editor(list.get());
			AuditionEditActivity edit = editor.get();
			// Parses in the zone just set. Text formatted in any other zone would be off by hours
			// and fail the two-minute check.
			Date shown = new SimpleDateFormat("MM/dd/yyyy hh:mm a").parse(text(edit, R.id.datePicker) + " " + text(edit, R.id.timePicker));
			assertTrue(zoneId, Math.abs(shown.getTime() - System.currentTimeMillis()) < 120000);
			type(edit, R.id.titleText, zoneId);
			pickDate(edit, R.id.shootStartPicker, 2031, Calendar.MAY, 20);
			pickDate(edit, R.id.shootEndPicker, 2031, Calendar.MAY, 22);
			shadowOf(edit).clickMenuItem(R.id.save);
			back(editor, list);
			assertEquals("2031-05-20|2031-05-22;", query("select projstart, projend from auditions where _id = " + id(zoneId)));
		}
	}

	@Test
	public void deleteRemovesAuditionAndItsLinks() {
		add("Alpha Spot", 14, false);
		add("Beta Show", 15, false);
		int id = id("Alpha Spot");
		// After the delete, this register row stays but its projectID becomes -1, and the
		// audition's calendar rows are removed.
		db.execSQL("insert into register(_id, projectID, amount, units, entryType, syncStatus) values (1, " + id + ", 10, 0, 'E', 'N')");
		ActivityController<AuditionDetailActivity> detail = detail(0);
		shadowOf(detail.get()).clickMenuItem(R.id.deleteID);
		back(detail, list);
		assertEquals("Beta Show;", query("select title from auditions"));
		assertEquals("0|-1;", query("select (select count(*) from calendar where linkID = " + id + "), projectID from register"));
		assertEquals(1, rows().getCount());
		assertEquals("Beta Show", row(0).split("\\|")[0]);
		// Once marked S, a deleted audition is kept with syncStatus D instead of being removed,
		// and it disappears from the list.
		db.execSQL("update auditions set syncStatus = 'S'");
		detail = detail(0);
		shadowOf(detail.get()).clickMenuItem(R.id.deleteID);
		back(detail, list);
		assertEquals("Beta Show|D;", query("select title, syncStatus from auditions"));
		assertEquals(0, rows().getCount());
	}

	/** No web geocoder here either: this notes the URL asked for. */
	@Implements(AbstractHttpClient.class)
	public static class WebGeocoder {
		@Implementation
		protected HttpResponse execute(HttpUriRequest request) throws IOException {
			GeocoderService.asked.add(request.getURI().toString());
			throw new IOException();
		}
	}

	@Test
	@Config(shadows = { GeocoderService.class, WebGeocoder.class }, instrumentedPackages = "org.apache.http.impl.client")
	public void mapButtonGeocodesTheAddressOrSaysThereIsNone() throws Exception {
		add("Alpha Spot", 14, true);
		add("Beta Show", 15, false);
		AuditionDetailActivity detail = detail(0).get();
		detail.findViewById(R.id.mapButton).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
		// The lookup text is the street, city, state and zip joined by spaces; the location name
		// "Studio 5" is not part of it.
		assertEquals("[1 Main St Springfield IL 62701]", GeocoderService.asked.toString());
		List<?> overlays = ((MapView) map.findViewById(R.id.mapview)).getOverlays();
		assertEquals(1, overlays.size());
		assertEquals(1, ((MarkerOverlay) overlays.get(0)).size());
		// onTap is not public, so it is reached through reflection. Tapping marker 0 opens an
		// alert titled with the location.
		Method tap = MarkerOverlay.class.getDeclaredMethod("onTap", int.class);
		tap.setAccessible(true);
		tap.invoke(overlays.get(0), 0);
		assertEquals("Studio 5", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// Calls the web lookup directly: spaces become "+", and the URL is the second entry after
		// the one geocoder name.
		Method fetch = MapViewActivity.class.getDeclaredMethod("fetchGeocodeJson", String.class);
		fetch.setAccessible(true);
		fetch.invoke(map, "12 Farm Rd");
		assertEquals("http://maps.google.com/maps/api/geocode/json?address=12+Farm+Rd&sensor=false", GeocoderService.asked.get(1));

		// Beta was added without an address, so the map button shows an alert and starts nothing.
		detail = detail(1).get();
		detail.findViewById(R.id.mapButton).performClick();
		assertEquals("There is no address", alert());
		assertEquals(null, shadowOf(detail).getNextStartedActivity());

		ActivityController<AuditionDetailActivity> shown = detail(0);
		shadowOf(shown.get()).clickMenuItem(R.id.editID);
		shown.pause().stop();
		ActivityController<AuditionEditActivity> editor = editor(shown.get());
		// After the street is emptied, the address extra sent to the map no longer has a street
		// entry.
		type(editor.get(), R.id.street1, "");
		shadowOf(editor.get()).clickMenuItem(R.id.save);
		back(editor, shown);
		shown.get().findViewById(R.id.mapButton).performClick();
		assertEquals("{title=Alpha Spot, location=Studio 5, city=Springfield, state=IL, zip=62701}",
				shadowOf(shown.get()).getNextStartedActivity().getSerializableExtra("address").toString());
	}

	@Test
	@Config(shadows = { GeocoderService.class, WebGeocoder.class }, instrumentedPackages = "org.apache.http.impl.client")
	public void mapMarksThePartialAddressMatchWithNoLocationProvider() throws Exception {
		// With every location provider off, the map has only the geocoded address to place a
		// marker.
		LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locations.getAllProviders())
			shadowOf(locations).setProviderEnabled(provider, false);
		HashMap<String, String> address = new HashMap<String, String>();
		address.put("location", "Studio 5");
		address.put("city", "Springfield");
		// The first lookup returns nothing and later ones return the fixed point, so the expected
		// latitude shows that a later lookup placed the marker.
		GeocoderService.misses = 1;
		ActivityController<MapViewActivity> map = Robolectric.buildActivity(MapViewActivity.class,
				new Intent(home, MapViewActivity.class).putExtra("address", address)).setup();
		// Pausing and resuming exercises the map's resume path while no provider is enabled.
		map.pause().resume();
		GeocoderService.asked.clear();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// createItem and the point and latitudeE6 fields are not public, so they are read through
		// reflection.
		Method item = MarkerOverlay.class.getDeclaredMethod("createItem", int.class);
		item.setAccessible(true);
		Field point = OverlayItem.class.getDeclaredField("point");
		point.setAccessible(true);
		Field latitude = GeoPoint.class.getDeclaredField("latitudeE6");
		latitude.setAccessible(true);
		Object marked = point.get(item.invoke(((MapView) map.get().findViewById(R.id.mapview)).getOverlays().get(0), 0));
		assertEquals(39801700, latitude.get(marked));
		// A map opened with no address extra must also get through setup, pause and resume.
		Robolectric.buildActivity(MapViewActivity.class, new Intent(home, MapViewActivity.class)).setup().pause().resume();
	}

	@Test
	public void bookTheJobOnceOnly() {
		add("Alpha Spot", 14, false);
		int id = id("Alpha Spot");
		ActivityController<AuditionDetailActivity> detail = detail(0);
		shadowOf(detail.get()).clickMenuItem(R.id.bookJob);
		Intent booking = shadowOf(detail.get()).getNextStartedActivity();
		assertEquals(BookingEditActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals(id, booking.getIntExtra("auditionID", -1));
		// Once a booking row links to this audition, booking again shows an alert instead of
		// starting the booking editor.
		db.execSQL("insert into bookings(_id, auditionid, project, syncStatus) values (1, " + id + ", 'Alpha Spot', 'N')");
		shadowOf(detail.get()).clickMenuItem(R.id.bookJob);
		assertEquals("This job is already booked", alert());
		assertEquals(null, shadowOf(detail.get()).getNextStartedActivity());
	}

	@Test
	public void editorKeepsItsStateAndPickersTheirFieldThroughPauseAndRecreation() {
		// Picture 7's date no longer parses, so its row in the picker is expected to show an empty
		// date.
		db.execSQL("update pictures set picDate = 'n/a' where no = 7");
		shadowOf(list.get()).clickMenuItem(R.id.add);
		list.pause().stop();
		ActivityController<AuditionEditActivity> editor = editor(list.get());
		type(editor.get(), R.id.titleText, "Kept");
		editor.pause().resume();
		assertEquals("Kept", text(editor.get(), R.id.titleText));
		editor.get().findViewById(R.id.datePicker).performClick();
		idle();
		// The editor is recreated while the date dialog is open. The restored dialog's answer must
		// reach the new editor's date field, and the typed title must survive.
		editor.recreate();
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2031, Calendar.MARCH, 14);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Kept|3/14/2031", text(editor.get(), R.id.titleText) + "|" + text(editor.get(), R.id.datePicker));
		editor.get().findViewById(R.id.time2Picker).performClick();
		idle();
		editor.recreate();
		idle();
		// Answers the end-time dialog that survived recreation; 23:59 shows as "11:59 pm".
		pickTime(23, 59);
		assertEquals("11:59 pm", text(editor.get(), R.id.time2Picker));

		tab(editor.get(), 2);
		editor.get().findViewById(R.id.headshotImage).performClick();
		idle();
		editor.pause().resume();
		idle();
		// The orientation is locked to portrait while the picture dialog is open, and it is
		// unlocked once a picture is chosen.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.get().getRequestedOrientation());
		editor.recreate();
		idle();
		AuditionEditActivity edit = editor.get();
		// The selected tab survives recreation, and so does the open picture dialog.
		assertEquals(2, edit.getSupportActionBar().getSelectedNavigationIndex());
		ListView pictures = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.headshotList);
		View row = pictures.getAdapter().getView(0, null, pictures);
		assertEquals("", ((TextView) row.findViewById(R.id.date)).getText().toString());
		pictures.performItemClick(row, 0, 0);
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, edit.getRequestedOrientation());
		shadowOf(edit).clickMenuItem(R.id.save);
		assertEquals("Kept|7;", query("select title, headshotid from auditions"));
	}

	@Test
	public void stampsInTheAfternoonAndClearedOrNegativeAmounts() throws Exception {
		// Picks a whole-hour offset so that local time is now in the 14:00 hour. For example,
		// utcHour 20 gives ((−6 + 36) % 24) − 12 = −6 and utcHour 3 gives +11, so offsets range
		// from −12 to +11. A stamp written with a 12-hour clock would then read 02 and miss the
		// two-minute check by twelve hours.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(new SimpleTimeZone((((14 - utcHour) % 24 + 36) % 24 - 12) * 3600000, "Afternoon"));
		shadowOf(list.get()).clickMenuItem(R.id.add);
		list.pause().stop();
		ActivityController<AuditionEditActivity> editor = editor(list.get());
		AuditionEditActivity edit = editor.get();
		type(edit, R.id.titleText, "Paid");
		tab(edit, 1);
		// An emptied amount shows 0.00 after the editor pauses and resumes.
		type(edit, R.id.amtView, "");
		editor.pause().resume();
		assertEquals("0.00", text(edit, R.id.amtView));
		// After leaving and returning to the pay tab, a negative amount is shown in parentheses as
		// (50.00), and it is saved as −50.
		type(edit, R.id.amtView, "-50");
		tab(edit, 2);
		tab(edit, 1);
		assertEquals("(50.00)", text(edit, R.id.amtView));
		shadowOf(edit).clickMenuItem(R.id.save);
		assertEquals("-50;", query("select amount from auditions"));
		SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (String column : new String[] { "createstamp", "updatestamp" }) {
			// Parsed with HH in the Afternoon zone set above, so the stamps must be stored as
			// 24-hour local time.
			Date stored = stamp.parse(query("select " + column + " from auditions").replace(";", ""));
			assertTrue(column, Math.abs(stored.getTime() - System.currentTimeMillis()) < 120000);
		}
	}
}
