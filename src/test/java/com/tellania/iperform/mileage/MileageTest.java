/*
 * Drives the mileage log end to end under Robolectric. Each test starts from the home screen with
 * two auditions, Hamlet as _id 3 and Annie as _id 4, written straight into the app database. It
 * then moves between the list, editor and detail screens through helpers that play the part of the
 * activity stack. A screen change must go through next(), which turns the started intent into a
 * running controller, and back(), which needs the finished screen before it brings the earlier one
 * back. Assertions check both the views and the register table, read through the shared db handle.
 */
package com.tellania.iperform.mileage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellania.iperform.CursorLeaks;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.iPerformActivity;

import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MileageTest {
	/**
	 * Controller of the mileage list screen, opened fresh before each test; add(), openDetail()
	 * and back() all return to it.
	 */
	private ActivityController<MileageActivity> list;
	/**
	 * Writable handle on the same iperf.db the screens use, so rows the app writes can be read
	 * back straight away and test rows can be seeded.
	 */
	private SQLiteDatabase db;

	@Before
	public void openMileage() {
		// The mileage screen is reached the way a user reaches it, so its intent comes from the
		// home screen's button rather than being built by hand.
		iPerformActivity home = Robolectric.buildActivity(iPerformActivity.class).setup().get();
		// Drops whatever home itself started during setup, so getNextStartedActivity below returns
		// the intent from the mileage button click.
		shadowOf(home).clearNextStartedActivities();
		db = new IPerformDatabaseHelper(home, "iperf.db").getWritableDatabase();
		// Seeds the projects the editor's spinner offers; the tests expect position 0 to be None
		// (projectID -1), 1 to be Annie (4) and 2 to be Hamlet (3).
		db.execSQL("insert into auditions(_id, title, castdirectorid, auditionType, syncStatus) values (3, 'Hamlet', -1, 1000, 'S'), (4, 'Annie', -1, 1000, 'S')");
		home.findViewById(R.id.mileageButton).performClick();
		list = Robolectric.buildActivity(MileageActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	private <T extends Activity> ActivityController<T> next(ActivityController<? extends Activity> from, Class<T> screen) {
		// Reads the intent the source screen has just started and fails at once if the wrong
		// screen was launched.
		Intent intent = shadowOf(from.get()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Pausing and stopping the source mirrors it being covered, so its later restart in back()
		// follows the real lifecycle path.
		from.pause().stop();
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private static void back(ActivityController<? extends Activity> done, ActivityController<? extends Activity> to) {
		// A screen that did not finish (for example, one still showing a validation alert) fails
		// the test here instead of leaving two screens live.
		assertTrue(done.get().isFinishing());
		done.pause().stop().destroy();
		// Restart, start and resume are the callbacks an uncovered screen gets, so the list or
		// detail shows what the closed screen saved.
		to.restart().start().resume();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Fills the editor (day of May 2024, project position, miles, memo) and presses Done. */
	private static void fill(MileageEditActivity edit, int day, int project, String miles, String memo) {
		edit.findViewById(R.id.datePicker).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months count from zero, so 4 means May; for day 2 the stored tranDate becomes
		// 2024-05-02 12:00:00.
		date.updateDate(2024, 4, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs main-thread work posted by the date dialog's button before the other fields are set
		// and Done is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) edit.findViewById(R.id.projectSpinner)).setSelection(project);
		((EditText) edit.findViewById(R.id.milesView)).setText(miles);
		((EditText) edit.findViewById(R.id.memoText)).setText(memo);
		edit.findViewById(R.id.doneButton).performClick();
	}

	private void add(int day, int project, String miles, String memo) {
		// Opens the editor from the list's add menu item; the new register rows get _id 1, 2, 3 in
		// the order add() is called.
		shadowOf(list.get()).clickMenuItem(R.id.add);
		ActivityController<MileageEditActivity> editor = next(list, MileageEditActivity.class);
		fill(editor.get(), day, project, miles, memo);
		back(editor, list);
	}

	private void addTwo() {
		// Row 1 is May 2 with Hamlet and 12.5 miles; row 2 is May 6 with no project and 30.5
		// miles, for a total of 43.0.
		add(2, 2, "12.5", "Callback");
		add(6, 0, "30.5", "Fitting");
	}

	private String row(String columns, int id) {
		// The id is appended straight into the SQL; callers only pass literal ints.
		Cursor c = db.rawQuery("select " + columns + " from register where _id = " + id, null);
		String result = "";
		// Joins the columns with "|" and returns "" when no row matches, which is how tests assert
		// that a row is gone or was never written.
		if (c.moveToFirst()) for (int i = 0; i < c.getColumnCount(); i++) result += (i > 0 ? "|" : "") + c.getString(i);
		c.close();
		return result;
	}

	private ListView listView() {
		return (ListView) list.get().findViewById(android.R.id.list);
	}

	private String shown(int position) {
		// Builds a fresh row view from the adapter, so the check does not depend on which rows are
		// laid out.
		View view = listView().getAdapter().getView(position, null, listView());
		// The row reuses views named category, price and vendor to show the date, the miles with "
		// Miles" and the project name, which is empty for None.
		return ((TextView) view.findViewById(R.id.categoryView)).getText() + "|" + ((TextView) view.findViewById(R.id.priceView)).getText()
				+ "|" + ((TextView) view.findViewById(R.id.vendorView)).getText();
	}

	private ActivityController<MileageDetailActivity> openDetail(int position) {
		// Item id is passed as the position.
		listView().performItemClick(listView().getAdapter().getView(position, null, listView()), position, position);
		return next(list, MileageDetailActivity.class);
	}

	private static String details(MileageDetailActivity detail) {
		return text(detail, R.id.dateView) + "|" + text(detail, R.id.projectView) + "|" + text(detail, R.id.milesView) + "|" + text(detail, R.id.memoView);
	}

	private void deleteFromMenu(int position) {
		// Idles first so pending main-thread work such as a list refresh has run before getChildAt
		// looks up the row view.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(listView().getChildAt(position).performLongClick());
		// The long click's dialog has delete as its first item, going by the rows and totals
		// asserted after this helper.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String day(int day) {
		// Uses the default locale's date format, matching what the list and detail screens show
		// for that May day.
		return DateFormat.getDateInstance().format(new GregorianCalendar(2024, 4, day).getTime());
	}

	@Test
	public void listShowsMilesAndTotalAndOpensDetail() {
		addTwo();
		assertEquals(2, listView().getAdapter().getCount());
		// The list is newest date first, so May 6 is at position 0; its project is None and shows
		// as blank.
		assertEquals(day(6) + "|30.5 Miles|", shown(0));
		assertEquals(day(2) + "|12.5 Miles|Hamlet", shown(1));
		// The total is 12.5 + 30.5 = 43.0.
		assertEquals("43.0", text(list.get(), R.id.totalText));
		// CursorLeaks.in reports on the mileage package, and an empty string is the result
		// expected after the screens have run.
		assertEquals("", CursorLeaks.in("com.tellania.iperform.mileage"));
		assertEquals(day(2) + "|Hamlet|12.5|Callback", details(openDetail(1).get()));
	}

	@Test
	public void editorSavesEditsAndReverts() {
		add(2, 2, "12.5", "Callback");
		// amount = 0 yields 1 in SQLite when amount is zero, so mileage rows keep their miles in
		// units and leave amount at zero; new rows carry entryType M and syncStatus N.
		assertEquals("2024-05-02 12:00:00|-1|3|-1|-1|-1|-1|Callback|1|12.5|M|N", row("tranDate, transTypeID, projectID, projectStatusTypeID, vendorID, accountID, unionTypeID, memo, amount = 0, units, entryType, syncStatus", 1));
		// categoryID is checked through the lists table's description rather than by its raw id.
		assertEquals("Mileage", row("(select description from lists where _id = categoryID)", 1));

		ActivityController<MileageDetailActivity> detail = openDetail(0);
		shadowOf(detail.get()).clickMenuItem(R.id.editID);
		ActivityController<MileageEditActivity> editor = next(detail, MileageEditActivity.class);
		MileageEditActivity edit = editor.get();
		// The editor shows its date as month /day /year with spaces, and its spinner reselects
		// Hamlet from the stored projectID 3.
		assertEquals("5 /2 /2024|Hamlet|12.5|Callback", text(edit, R.id.datePicker) + "|" + ((Spinner) edit.findViewById(R.id.projectSpinner)).getSelectedItem()
				+ "|" + text(edit, R.id.milesView) + "|" + text(edit, R.id.memoText));
		fill(edit, 3, 1, "14.5", "Callback and back");
		back(editor, detail);
		// After the edit, spinner position 1 saves projectID 4 (Annie) and syncStatus moves from N
		// to M.
		assertEquals("2024-05-03 12:00:00|4|14.5|Callback and back|M", row("tranDate, projectID, units, memo, syncStatus", 1));
		assertEquals(day(3) + "|Annie|14.5|Callback and back", details(detail.get()));

		shadowOf(list.get()).clickMenuItem(R.id.add);
		editor = next(list, MileageEditActivity.class);
		((EditText) editor.get().findViewById(R.id.milesView)).setText("5");
		editor.get().findViewById(R.id.revertButton).performClick();
		back(editor, list);
		assertEquals("", row("*", 2));
	}

	@Test
	public void deletesFromDetailAndListMoveTheTotal() {
		addTwo();
		add(4, 1, "7.5", "Class");
		// Marks row 2 (May 6, 30.5 miles) as already synced, to show that such a row is kept with
		// syncStatus D instead of being removed.
		db.execSQL("update register set syncStatus = 'S' where _id = 2");
		ActivityController<MileageDetailActivity> detail = openDetail(0);
		shadowOf(detail.get()).clickMenuItem(R.id.deleteID);
		back(detail, list);
		assertEquals("D", row("syncStatus", 2));
		// Deleting row 2 takes 30.5 off 50.5 (12.5 + 30.5 + 7.5), leaving 20.0.
		assertEquals("20.0", text(list.get(), R.id.totalText));
		// With row 2 out of the list, position 0 is now row 3 (May 4, 7.5 miles), which was never
		// synced and is expected to vanish from the table.
		detail = openDetail(0);
		shadowOf(detail.get()).clickMenuItem(R.id.deleteID);
		back(detail, list);
		assertEquals("", row("*", 3));
		// 20.0 - 7.5 = 12.5, with only row 1 left.
		assertEquals("12.5|1", text(list.get(), R.id.totalText) + "|" + listView().getAdapter().getCount());
		deleteFromMenu(0);
		assertEquals("|0.0|0", row("*", 1) + "|" + text(list.get(), R.id.totalText) + "|" + listView().getAdapter().getCount());
		assertEquals("", CursorLeaks.in("com.tellania.iperform.mileage"));
	}

	@Test
	public void editorKeepsEditsOnResumeAndSavesInACommaLocale() {
		Locale locale = Locale.getDefault();
		// In a German locale the decimal separator is a comma, yet the editor is expected to show
		// and save 12.5 as typed with a point.
		Locale.setDefault(Locale.GERMANY);
		try {
			add(2, 2, "12.5", "Callback");
			ActivityController<MileageDetailActivity> detail = openDetail(0);
			shadowOf(detail.get()).clickMenuItem(R.id.editID);
			ActivityController<MileageEditActivity> editor = next(detail, MileageEditActivity.class);
			MileageEditActivity edit = editor.get();
			assertEquals("12.5", text(edit, R.id.milesView));
			((Spinner) edit.findViewById(R.id.projectSpinner)).setSelection(0);
			((EditText) edit.findViewById(R.id.memoText)).setText("Callback, no project");
			// Runs the editor through a full stop and restart to prove the unsaved spinner and
			// memo changes survive it.
			editor.pause().stop().restart().start().resume();
			assertEquals("None|Callback, no project", ((Spinner) edit.findViewById(R.id.projectSpinner)).getSelectedItem() + "|" + text(edit, R.id.memoText));
			edit.findViewById(R.id.doneButton).performClick();
			back(editor, detail);
			assertEquals("-1|12.5|Callback, no project", row("projectID, units, memo", 1));
			// Project None is saved as projectID -1 and shows as an empty project on the detail
			// screen.
			assertEquals(day(2) + "||12.5|Callback, no project", details(detail.get()));
		} finally {
			// The default locale is JVM-wide, so it is restored even when an assertion fails,
			// leaving later tests unaffected.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void editorRefusesEmptyMiles() {
		shadowOf(list.get()).clickMenuItem(R.id.add);
		// With no rows, the total reads 0.0.
		assertEquals("0.0", text(list.get(), R.id.totalText));
		MileageEditActivity edit = next(list, MileageEditActivity.class).get();
		// Focus goes elsewhere first, so the later hasFocus check shows the alert's dismissal
		// moved it back to the miles field.
		edit.findViewById(R.id.memoText).requestFocus();
		edit.findViewById(R.id.doneButton).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You must enter the number of miles", shadowOf(alert).getMessage().toString());
		// The message dialog's dismiss button is the negative one.
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(edit.findViewById(R.id.milesView).hasFocus());
		assertFalse(alert.isShowing() || edit.isFinishing());
		assertEquals("", row("*", 1));
		((EditText) edit.findViewById(R.id.milesView)).setText(".");
		edit.findViewById(R.id.doneButton).performClick();
		assertEquals("You must enter the number of miles", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(edit.isFinishing());
	}
}
