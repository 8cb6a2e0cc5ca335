/*
 * Drives the finance screens through Robolectric, from the home screen's expenses button into the
 * register list, the entry editor and the detail view. Each test checks both what the screens show
 * and what lands in the register table. Setup seeds two list rows that are later offered as
 * vendors and one audition, then opens the list. The helpers next and back move between
 * activities: next builds the screen from the last started intent, and back finishes the child and
 * restarts its parent, so each screen reloads as it would on a device. The database handle opened
 * in setup reads the same iperf.db that the activities write.
 */
package com.tellania.iperform.finances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellania.iperform.CursorLeaks;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.iPerformActivity;
import com.tellania.iperform.lists.CategoryListActivity;
import com.tellania.iperform.profile.ProfileActivity;
import com.tellania.iperform.talkup.TalkUpActivity;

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
public class FinancesTest {
	/**
	 * Spinner ids in the order fill consumes its picks; a call may pass fewer picks than ids, and
	 * the spinners left over keep their defaults.
	 */
	private static final int[] SPINNERS = { R.id.categorySpinner, R.id.vendorSpinner, R.id.projectSpinner, R.id.MethodSpinner, R.id.auditionSpinner };
	private ActivityController<FinancesActivity> list;
	private SQLiteDatabase db;

	@Before
	public void openFinances() {
		iPerformActivity home = Robolectric.buildActivity(iPerformActivity.class).setup().get();
		// Clearing leaves the expenses button's intent as the next started one, which the last
		// setup line turns into the list.
		shadowOf(home).clearNextStartedActivities();
		db = new IPerformDatabaseHelper(home, "iperf.db").getWritableDatabase();
		// Rows 5001 and 5002 become the Acme Photo and Studio One vendor choices; the saved
		// vendorID checks expect these ids.
		db.execSQL("insert into lists values (5001, 19, 'Acme Photo', 0, 1, 'S'), (5002, 19, 'Studio One', 0, 1, 'S')");
		// Audition 3 is what the project spinner offers as Hamlet, and it is stored later as
		// projectID 3.
		db.execSQL("insert into auditions(_id, title, castdirectorid, auditionType, syncStatus) values (3, 'Hamlet', -1, 1000, 'S')");
		home.findViewById(R.id.expensesButton).performClick();
		list = Robolectric.buildActivity(FinancesActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	/**
	 * Asserts that the last started intent targets screen, stops the current activity as the
	 * platform would, then sets up the new one from that intent; with no started intent the call
	 * fails on a null intent.
	 */
	private <T extends Activity> ActivityController<T> next(ActivityController<? extends Activity> from, Class<T> screen) {
		Intent intent = shadowOf(from.get()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		from.pause().stop();
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/**
	 * Requires the child to have called finish, tears it down, then restarts the parent so it can
	 * requery what the child saved.
	 */
	private static void back(ActivityController<? extends Activity> done, ActivityController<? extends Activity> to) {
		assertTrue(done.get().isFinishing());
		done.pause().stop().destroy();
		to.restart().start().resume();
	}

	/**
	 * Selects the first item whose toString equals text, and fails the test if none does.
	 */
	private static void pick(Activity screen, int id, String text) {
		Spinner spinner = (Spinner) screen.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (text.equals(spinner.getItemAtPosition(i).toString())) {
				spinner.setSelection(i);
				return;
			}
		}
		fail(text + " not offered");
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Fills the editor: day of March 2024, amount, memo, then category, vendor, project, method and status. */
	private static void fill(FinanceEditActivity edit, boolean income, int day, String amount, String memo, String... picks) {
		// Income flips the default Expense type to Deposit before the category is picked, since
		// the category items depend on the type.
		if (income) edit.findViewById(R.id.typeButton).performClick();
		edit.findViewById(R.id.datePicker).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 2 is March, because Calendar months start at 0.
		date.updateDate(2024, 2, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs posted main-looper work so the date set callback has updated the editor before the
		// other fields are touched.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) edit.findViewById(R.id.amountView)).setText(amount);
		((EditText) edit.findViewById(R.id.memoText)).setText(memo);
		for (int i = 0; i < picks.length; i++) pick(edit, SPINNERS[i], picks[i]);
		edit.findViewById(R.id.doneButton).performClick();
	}

	private void add(boolean income, int day, String amount, String memo, String... picks) {
		shadowOf(list.get()).clickMenuItem(R.id.add);
		ActivityController<FinanceEditActivity> editor = next(list, FinanceEditActivity.class);
		fill(editor.get(), income, day, amount, memo, picks);
		back(editor, list);
	}

	private void addTwo() {
		// Leaves two rows: _id 1, an expense of 25.50 on 5 March, and _id 2, a deposit of 100.75
		// on 9 March.
		add(false, 5, "25.50", "Headshots", "Photos", "Acme Photo", "Hamlet", "Cash", "Audition");
		add(true, 9, "100.75", "Voice spot", "Buyout", "Studio One", "None", "Check");
	}

	/**
	 * Joins one register row's selected columns with '|'; an absent row gives the empty string,
	 * which the tests use to prove a row was removed or never saved.
	 */
	private String row(String columns, int id) {
		Cursor c = db.rawQuery("select " + columns + " from register where _id = " + id, null);
		String result = "";
		if (c.moveToFirst()) for (int i = 0; i < c.getColumnCount(); i++) result += (i > 0 ? "|" : "") + c.getString(i);
		c.close();
		return result;
	}

	private ListView listView() {
		return (ListView) list.get().findViewById(android.R.id.list);
	}

	private String shown(int position) {
		View view = listView().getAdapter().getView(position, null, listView());
		return ((TextView) view.findViewById(R.id.vendorView)).getText() + "|" + ((TextView) view.findViewById(R.id.categoryView)).getText()
				+ "|" + ((TextView) view.findViewById(R.id.dateView)).getText() + "|" + ((TextView) view.findViewById(R.id.priceView)).getText();
	}

	private ActivityController<FinanceDetailActivity> openDetail(int position) {
		// Passes the adapter view as the clicked view so the list's item click handler runs as it
		// would on a tap.
		listView().performItemClick(listView().getAdapter().getView(position, null, listView()), position, position);
		return next(list, FinanceDetailActivity.class);
	}

	private static String details(FinanceDetailActivity detail) {
		ListView view = (ListView) detail.findViewById(R.id.financeList);
		String result = "";
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			// Each row becomes 'title=detail;', e.g. 'Amount=$120.25;Vendor=;' once the vendor is
			// None.
			result += ((TextView) row.findViewById(R.id.titleText)).getText() + "=" + ((TextView) row.findViewById(R.id.detailText)).getText() + ";";
		}
		return result;
	}

	private void deleteFromMenu(int position) {
		// Idles first so the list has laid out its children, because getChildAt has nothing to
		// return before layout; the first dialog item is the one these tests expect to delete.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(listView().getChildAt(position).performLongClick());
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String day(int day) {
		// Uses the default locale, as the screens do, so the expected date strings follow the JVM
		// locale.
		return DateFormat.getDateInstance().format(new GregorianCalendar(2024, 2, day).getTime());
	}

	@Test
	public void listShowsSignedRowsAndBalanceAndOpensDetail() {
		addTwo();
		// Rows come newest first, 9 March above 5 March; expenses show in parentheses and the
		// total is 100.75 - 25.50 = 75.25.
		assertEquals(2, listView().getAdapter().getCount());
		assertEquals("Studio One|Buyout|" + day(9) + "|$100.75", shown(0));
		assertEquals("Acme Photo|Photos|" + day(5) + "|$(25.50)", shown(1));
		assertEquals("$75.25", text(list.get(), R.id.totalText));
		// Expects CursorLeaks to report nothing for the finances package once the list has been
		// built.
		assertEquals("", CursorLeaks.in("com.tellania.iperform.finances"));
		assertEquals("Date=" + day(5) + ";Category=Photos;Amount=$(25.50);Vendor=Acme Photo;Method=Cash;Project=Hamlet;Audition=Audition;Memo=Headshots;",
				details(openDetail(1).get()));
	}

	@Test
	public void editorTogglesTypeSavesEditsAndCancels() {
		shadowOf(list.get()).clickMenuItem(R.id.add);
		ActivityController<FinanceEditActivity> editor = next(list, FinanceEditActivity.class);
		FinanceEditActivity edit = editor.get();
		Button type = (Button) edit.findViewById(R.id.typeButton);
		Spinner categories = (Spinner) edit.findViewById(R.id.categorySpinner);
		assertEquals("Expense|Ads", type.getText() + "|" + categories.getItemAtPosition(0));
		// Deposit shows the add drawable at the bottom and swaps in 11 income categories; a second
		// click restores Expense and its list.
		type.performClick();
		assertEquals(R.drawable.add, shadowOf(type.getCompoundDrawables()[3]).getCreatedFromResId());
		assertEquals("Deposit|Appearance Fee|11", type.getText() + "|" + categories.getItemAtPosition(0) + "|" + categories.getCount());
		type.performClick();
		assertEquals(R.drawable.subtract, shadowOf(type.getCompoundDrawables()[3]).getCreatedFromResId());
		assertEquals("Expense|Ads", type.getText() + "|" + categories.getItemAtPosition(0));
		fill(edit, true, 9, "100.75", "Voice spot", "Buyout", "Studio One", "Hamlet", "Check", "Open Call");
		// The date button shows month, day and year with a space before each slash.
		assertEquals("3 /9 /2024", text(edit, R.id.datePicker));
		back(editor, list);
		// units = 1 reads back as 1 when units is 1; a new row is saved with syncStatus N.
		assertEquals("2024-03-09 12:00:00|1101|1902|3|1001|5002|-1|-1|Voice spot|100.75|1|I|N", row("tranDate, transTypeID, categoryID, projectID, projectStatusTypeID, vendorID, accountID, unionTypeID, memo, amount, units = 1, entryType, syncStatus", 1));

		ActivityController<FinanceDetailActivity> detail = openDetail(0);
		shadowOf(detail.get()).clickMenuItem(R.id.editID);
		editor = next(detail, FinanceEditActivity.class);
		edit = editor.get();
		assertEquals("Deposit|3 /9 /2024|100.75|Voice spot|Buyout|Studio One|Hamlet|Check|Open Call", text(edit, R.id.typeButton) + "|" + text(edit, R.id.datePicker) + "|"
				+ text(edit, R.id.amountView) + "|" + text(edit, R.id.memoText) + "|" + ((Spinner) edit.findViewById(R.id.categorySpinner)).getSelectedItem() + "|"
				+ ((Spinner) edit.findViewById(R.id.vendorSpinner)).getSelectedItem() + "|" + ((Spinner) edit.findViewById(R.id.projectSpinner)).getSelectedItem() + "|"
				+ ((Spinner) edit.findViewById(R.id.MethodSpinner)).getSelectedItem() + "|" + ((Spinner) edit.findViewById(R.id.auditionSpinner)).getSelectedItem());
		((EditText) edit.findViewById(R.id.amountView)).setText("120.25");
		// Choosing None stores vendorID -1, and editing an existing row sets syncStatus M.
		pick(edit, R.id.vendorSpinner, "None");
		edit.findViewById(R.id.doneButton).performClick();
		back(editor, detail);
		assertEquals("1902|120.25|-1|I|M", row("categoryID, amount, vendorID, entryType, syncStatus", 1));
		// The detail screen requeries on restart, so it shows the new amount and an empty vendor.
		assertTrue(details(detail.get()).contains("Amount=$120.25;Vendor=;"));

		shadowOf(list.get()).clickMenuItem(R.id.add);
		editor = next(list, FinanceEditActivity.class);
		((EditText) editor.get().findViewById(R.id.amountView)).setText("5");
		// Revert finishes the editor without saving, so row 2 never exists.
		editor.get().findViewById(R.id.revertButton).performClick();
		back(editor, list);
		assertEquals("", row("*", 2));
	}

	@Test
	public void editorKeepsEditsOnResumeAndSavesInACommaLocale() {
		Locale locale = Locale.getDefault();
		// Germany uses a comma as the decimal separator; the finally block restores the old
		// default so later tests keep their locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			add(true, 9, "1234.5", "Voice spot", "Buyout", "Studio One");
			ActivityController<FinanceDetailActivity> detail = openDetail(0);
			shadowOf(detail.get()).clickMenuItem(R.id.editID);
			ActivityController<FinanceEditActivity> editor = next(detail, FinanceEditActivity.class);
			FinanceEditActivity edit = editor.get();
			// When the row is reopened, the amount shows with a dot and two decimals even in this
			// locale.
			assertEquals("1234.50", text(edit, R.id.amountView));
			pick(edit, R.id.vendorSpinner, "Acme Photo");
			((EditText) edit.findViewById(R.id.memoText)).setText("Voice spot, day two");
			// A full pause-to-resume cycle must keep the unsaved vendor and memo.
			editor.pause().stop().restart().start().resume();
			assertEquals("Acme Photo|Voice spot, day two", ((Spinner) edit.findViewById(R.id.vendorSpinner)).getSelectedItem() + "|" + text(edit, R.id.memoText));
			edit.findViewById(R.id.doneButton).performClick();
			back(editor, detail);
			// 1234.5 is saved back, so the dot form survives the comma locale, and the memo's
			// comma is stored as typed.
			assertEquals("1902|1234.5|5001|Voice spot, day two|I", row("categoryID, amount, vendorID, memo, entryType", 1));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void deletesFromDetailAndListMoveTheBalance() {
		addTwo();
		add(false, 7, "10", "Ink", "Postcards");
		// Rows are now _id 1 (expense 25.50), _id 2 (deposit 100.75) and _id 3 (expense 10); _id 2
		// is marked synced before it is deleted.
		db.execSQL("update register set syncStatus = 'S' where _id = 2");
		ActivityController<FinanceDetailActivity> detail = openDetail(0);
		shadowOf(detail.get()).clickMenuItem(R.id.deleteID);
		back(detail, list);
		// The synced row stays with syncStatus D but drops out of the total: -25.50 - 10 = -35.50.
		assertEquals("D", row("syncStatus", 2));
		assertEquals("$(35.50)", text(list.get(), R.id.totalText));
		// Position 0 is now the unsynced 7 March row, so deleting it removes the row outright.
		detail = openDetail(0);
		shadowOf(detail.get()).clickMenuItem(R.id.deleteID);
		back(detail, list);
		assertEquals("", row("*", 3));
		assertEquals("$(25.50)|1", text(list.get(), R.id.totalText) + "|" + listView().getAdapter().getCount());
		// The last row goes through the long-press menu; an empty list totals $0.00.
		deleteFromMenu(0);
		assertEquals("|$0.00|0", row("*", 1) + "|" + text(list.get(), R.id.totalText) + "|" + listView().getAdapter().getCount());
	}

	@Test
	public void menuOpensCategoriesProfileAndTalkUp() {
		int[] items = { R.id.categories, R.id.profile, R.id.talkup };
		Class[] screens = { CategoryListActivity.class, ProfileActivity.class, TalkUpActivity.class };
		for (int i = 0; i < 3; i++) {
			shadowOf(list.get()).clickMenuItem(items[i]);
			// getNextStartedActivity consumes the intent, so each round checks only the latest
			// menu click.
			assertEquals(screens[i].getName(), shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void editorRefusesAnEmptyAmount() {
		shadowOf(list.get()).clickMenuItem(R.id.add);
		assertEquals("$0.00", text(list.get(), R.id.totalText));
		FinanceEditActivity edit = next(list, FinanceEditActivity.class).get();
		edit.findViewById(R.id.doneButton).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You must enter an amount", shadowOf(alert).getMessage().toString());
		// Focus moves away first, so the check below proves that the negative button returns it to
		// the amount field.
		edit.findViewById(R.id.memoText).requestFocus();
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(edit.findViewById(R.id.amountView).hasFocus());
		assertFalse(alert.isShowing() || edit.isFinishing());
		assertEquals("", row("*", 1));
		((EditText) edit.findViewById(R.id.amountView)).setText(".");
		edit.findViewById(R.id.doneButton).performClick();
		assertEquals("You must enter an amount", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(edit.isFinishing());
	}
}
