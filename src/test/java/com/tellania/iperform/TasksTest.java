/*
 * Robolectric tests that drive the task list and editor as a user would: they open the list from
 * the launcher, add tasks through the add menu, pickers and spinners, then check grouping, row
 * text, stored rows and reminders. The list controller lives across each test. editor() pauses and
 * stops the list before building an editor, and back() requires the editor to be finishing,
 * destroys it, and restarts the list so it reloads. count() reads the tasks table directly to
 * confirm what was saved.
 */
package com.tellania.iperform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.services.NotificationService;
import com.tellania.iperform.tasks.TaskEdit;
import com.tellania.iperform.tasks.Tasks;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
	private iPerformActivity home;
	/**
	 * Kept so back() can restart the same list after an editor closes.
	 */
	private ActivityController<Tasks> list;
	private SQLiteDatabase db;

	@Before
	public void openTasks() {
		home = Robolectric.buildActivity(iPerformActivity.class).setup().get();
		shadowOf(home).clearNextStartedActivities();
		// The app's own file name, so rows written here and by the activities are shared.
		db = new IPerformDatabaseHelper(home, "iperf.db").getWritableDatabase();
		// Contact 4 is the only contact, so contact spinner index 1, after the first entry,
		// selects Ann Smith, as the rows and editor checks show.
		db.execSQL("insert into contacts(_id, companyID, lastname, firstname, type, syncStatus) values (4, -1, 'Smith', 'Ann', 1, 'S')");
		openList();
	}

	private void openList() {
		home.findViewById(R.id.tasksButton).performClick();
		// Builds the list from the intent the tasks button queued on the launcher.
		list = Robolectric.buildActivity(Tasks.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	private ActivityController<TaskEdit> editor(Intent intent) {
		// Pausing and stopping the list mimics leaving it while the editor is on top.
		list.pause().stop();
		return Robolectric.buildActivity(TaskEdit.class, intent).setup();
	}

	private void back(ActivityController<TaskEdit> editor) {
		// Done, revert and remove must each finish the editor; otherwise this assertion fails.
		assertTrue(editor.get().isFinishing());
		editor.pause().stop().destroy();
		// Restart, start and resume bring the list back so it shows what the editor saved.
		list.restart().start().resume();
	}

	/** Enters a task through the list's add menu and the editor; day is days from today, hour -1 for none. */
	private void add(String title, int day, int hour, int priority, int contact, int reminder) {
		shadowOf(list.get()).clickMenuItem(R.id.add);
		ActivityController<TaskEdit> editor = editor(shadowOf(list.get()).getNextStartedActivity());
		TaskEdit edit = editor.get();
		((EditText) edit.findViewById(R.id.taskTitle)).setText(title);
		// Integer.MIN_VALUE means no date at all, while other values, including negatives, are
		// days from today.
		if (day != Integer.MIN_VALUE) {
			Calendar due = Calendar.getInstance();
			// For example, -1 gives yesterday's date at the current time; only the date part
			// reaches the picker.
			due.add(Calendar.DAY_OF_MONTH, day);
			edit.findViewById(R.id.dueDate).performClick();
			DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
			date.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
			// The positive button delivers the date; idling the looper runs whatever the click
			// posted.
			date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		// A negative hour means the time picker is never opened.
		if (hour >= 0) {
			edit.findViewById(R.id.dueTime).performClick();
			TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
			// Hour of day, 0 to 23, with minute 0; for example, 12 means noon.
			time.updateTime(hour, 0);
			time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		((Spinner) edit.findViewById(R.id.prioritySpinner)).setSelection(priority);
		((Spinner) edit.findViewById(R.id.contactSpinner)).setSelection(contact);
		((Spinner) edit.findViewById(R.id.reminderSpinner)).setSelection(reminder);
		((EditText) edit.findViewById(R.id.taskDescription)).setText(title + " soon");
		edit.findViewById(R.id.doneButton).performClick();
		back(editor);
	}

	/**
	 * Four tasks, one for each dated group plus one without a date. "Call agent" is due today at
	 * noon with spinner priority 3, contact Ann and reminder index 10. "Send headshots" was due
	 * yesterday with priority 1. "Buy tap shoes" has no date. "Opening night" is a week ahead with
	 * priority 2.
	 */
	private void addFour() {
		add("Call agent", 0, 12, 3, 1, 10);
		add("Send headshots", -1, -1, 1, 0, 0);
		add("Buy tap shoes", Integer.MIN_VALUE, -1, 0, 0, 0);
		add("Opening night", 7, -1, 2, 0, 0);
	}

	private ExpandableListView taskList() {
		return (ExpandableListView) list.get().findViewById(android.R.id.list);
	}

	private String row(int group, int child) {
		ExpandableListView view = taskList();
		// A null convertView makes the adapter build a fresh row for each read.
		View row = view.getExpandableListAdapter().getChildView(group, child, false, null, view);
		TextView priority = (TextView) row.findViewById(R.id.priorityView);
		// Row text as title|contact|date|priority letter|priority text colour.
		return ((TextView) row.findViewById(R.id.titleView)).getText() + "|" + ((TextView) row.findViewById(R.id.contactView)).getText()
				+ "|" + ((TextView) row.findViewById(R.id.dateView)).getText() + "|" + priority.getText() + "|" + priority.getCurrentTextColor();
	}

	private String count(String where) {
		// min(title) is null when no row matches, so an empty match reads "0 null".
		Cursor c = db.rawQuery("select count(*), min(title) from tasks where " + where, null);
		c.moveToFirst();
		String result = c.getInt(0) + " " + c.getString(1);
		c.close();
		return result;
	}

	private ActivityController<TaskEdit> open(int group, int child) {
		ExpandableListView view = taskList();
		// performItemClick takes a flat position, so group and child are packed and then
		// converted.
		int flat = view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		view.performItemClick(null, flat, 0);
		return editor(shadowOf(list.get()).getNextStartedActivity());
	}

	@Test
	public void listShowsFiveGroupsAndOpensEditor() throws Exception {
		addFour();
		ExpandableListAdapter groups = taskList().getExpandableListAdapter();
		// Group order is fixed. Completed is empty, because none of the four is done.
		String[] names = { "No Due Date", "Overdue", "Due Today", "Future", "Completed" };
		int[] counts = { 1, 1, 1, 1, 0 };
		// Reads the list's private cursor field by reflection; it must be closed after each group
		// is read.
		Field cursor = Tasks.class.getDeclaredField("cursor");
		cursor.setAccessible(true);
		for (int g = 0; g < 5; g++) {
			assertEquals(names[g], groups.getGroup(g));
			assertEquals(counts[g], groups.getChildrenCount(g));
			assertTrue(((Cursor) cursor.get(list.get())).isClosed());
		}
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 12);
		day.set(Calendar.MINUTE, 0);
		// Expected texts use the default locale and zone. Today's task shows 12:00 PM, while
		// yesterday's shows no time because none was picked.
		String today = new SimpleDateFormat("EEE, MMM d h:mm a").format(day.getTime());
		day.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = new SimpleDateFormat("EEE, MMM d").format(day.getTime());
		// The undated task has a blank contact and date, and "-" in black.
		assertEquals("Buy tap shoes|||-|" + Color.BLACK, row(0, 0));
		assertEquals("Send headshots||" + yesterday + "|L|" + Color.GREEN, row(1, 0));
		assertEquals("Call agent|Ann Smith|" + today + "|H|" + Color.RED, row(2, 0));
		assertTrue(row(3, 0).startsWith("Opening night||"));
		// The future date depends on today, so only the start and the orange "M" ending are
		// checked.
		assertTrue(row(3, 0).endsWith("|M|" + Color.rgb(0xff, 0xa5, 0x00)));
		TaskEdit edit = open(2, 0).get();
		assertEquals("Call agent", ((EditText) edit.findViewById(R.id.taskTitle)).getText().toString());
		assertEquals("Call agent soon", ((EditText) edit.findViewById(R.id.taskDescription)).getText().toString());
		assertEquals("Smith, Ann", ((Spinner) edit.findViewById(R.id.contactSpinner)).getSelectedItem().toString());
		assertEquals("1 Day Before", ((Spinner) edit.findViewById(R.id.reminderSpinner)).getSelectedItem().toString());
		// Upper-cased because the AM/PM marker's case can vary by locale.
		assertEquals("12:00 PM", ((EditText) edit.findViewById(R.id.dueTime)).getText().toString().toUpperCase());
	}

	@Test
	public void checkButtonMovesTaskToCompletedAndBack() {
		add("Send headshots", -1, -1, 1, 0, 0);
		ExpandableListView view = taskList();
		// Clicks the check button of the overdue row.
		view.getExpandableListAdapter().getChildView(1, 0, false, null, view).findViewById(R.id.checkButton).performClick();
		assertEquals(0, view.getExpandableListAdapter().getChildrenCount(1));
		assertEquals(1, view.getExpandableListAdapter().getChildrenCount(4));
		// Completing sets doneStatus 1, a non-empty doneDate and syncStatus M.
		assertEquals("1 Send headshots", count("doneStatus = 1 and doneDate <> '' and syncStatus = 'M'"));
		view.getExpandableListAdapter().getChildView(4, 0, false, null, view).findViewById(R.id.checkButton).performClick();
		assertEquals(1, view.getExpandableListAdapter().getChildrenCount(1));
		// Unchecking returns the task to Overdue with doneStatus 0 and an empty doneDate.
		assertEquals("1 Send headshots", count("doneStatus = 0 and doneDate = ''"));
	}

	@Test
	public void addEditRevertAndRemove() {
		add("Buy tap shoes", Integer.MIN_VALUE, -1, 0, 0, 0);
		// A new task is stored with syncStatus N, an empty dueDate, priority 0 and contactID -1
		// for the first contact entry.
		assertEquals("1 Buy tap shoes", count("description = 'Buy tap shoes soon' and dueDate = '' and priority = 0 and contactID = -1 and syncStatus = 'N'"));
		ActivityController<TaskEdit> editor = open(0, 0);
		((EditText) editor.get().findViewById(R.id.taskTitle)).setText("Buy jazz shoes");
		((Spinner) editor.get().findViewById(R.id.prioritySpinner)).setSelection(3);
		editor.get().findViewById(R.id.doneButton).performClick();
		back(editor);
		// Spinner index 3 is stored as priority 1, shown earlier as "H", and editing sets
		// syncStatus to M.
		assertEquals("1 Buy jazz shoes", count("priority = 1 and syncStatus = 'M'"));
		editor = open(0, 0);
		((EditText) editor.get().findViewById(R.id.taskTitle)).setText("Lost");
		// Revert discards the unsaved title change.
		editor.get().findViewById(R.id.revertButton).performClick();
		back(editor);
		assertEquals("1 Buy jazz shoes", count("1"));
		editor = open(0, 0);
		// The remove menu deletes the row and finishes the editor.
		shadowOf(editor.get()).clickMenuItem(R.id.remove);
		back(editor);
		assertEquals("0 null", count("1"));
		assertEquals(0, taskList().getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void reminderIsPostedMarkedSentAndOpensItsTask() throws Exception {
		addFour();
		// Starting the launcher queued a NotificationService start, and that same intent drives
		// the service here.
		Intent start = shadowOf(home).getNextStartedService();
		NotificationService service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1).get();
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service marks reminders off the main thread. The loop polls up to 200 × 50 ms = 10
		// s.
		for (int i = 0; i < 200 && count("remindSent = 1").startsWith("0"); i++) Thread.sleep(50);
		// Only "Call agent" has a reminder, so exactly one row is marked as sent.
		assertEquals("1 Call agent", count("remindSent = 1"));
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		// The notification's content intent must open the editor on that task.
		Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		TaskEdit edit = Robolectric.buildActivity(TaskEdit.class, open).setup().get();
		assertEquals("Call agent", ((EditText) edit.findViewById(R.id.taskTitle)).getText().toString());
	}

	@Test
	public void editorChecksTitleAndDateFirst() {
		shadowOf(list.get()).clickMenuItem(R.id.add);
		TaskEdit edit = editor(shadowOf(list.get()).getNextStartedActivity()).get();
		edit.findViewById(R.id.dueTime).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Picking a time before any date raises an alert instead of a picker.
		assertEquals("You must enter a date first", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Done with an empty title raises an alert. Nothing is saved and the editor stays open.
		edit.findViewById(R.id.doneButton).performClick();
		alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You must enter a title", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(alert.isShowing());
		assertFalse(edit.isFinishing());
		assertEquals("0 null", count("1"));
	}

	@Test
	public void editorSavesAfterItWasStopped() {
		shadowOf(list.get()).clickMenuItem(R.id.add);
		ActivityController<TaskEdit> editor = editor(shadowOf(list.get()).getNextStartedActivity());
		// A full stop and restart cycle before saving checks that saving still works afterwards.
		editor.pause().stop().restart().start().resume();
		((EditText) editor.get().findViewById(R.id.taskTitle)).setText("Stretch");
		editor.get().findViewById(R.id.doneButton).performClick();
		assertEquals("1 Stretch", count("1"));
	}

	@Test
	public void eveningDueTimeKeepsItsDayWestOfUtc() {
		TimeZone zone = TimeZone.getDefault();
		// New York time is west of UTC, so a 21:00 due time falls on the next UTC day.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			// The list is reopened so it is built under the new zone.
			openList();
			add("Rest", 1, -1, 0, 0, 0);
			add("Show", 0, 21, 0, 0, 0);
			// "Show" must stay in Due Today although its UTC date is tomorrow.
			assertEquals(1, taskList().getExpandableListAdapter().getChildrenCount(2));
			Calendar due = Calendar.getInstance();
			due.set(Calendar.HOUR_OF_DAY, 21);
			due.set(Calendar.MINUTE, 0);
			due.set(Calendar.SECOND, 0);
			Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			utc.setTimeInMillis(due.getTimeInMillis());
			// A timed due date is stored in UTC. For example, 21:00 EST (UTC−5) is stored as 02:00
			// the next day, and 21:00 EDT (UTC−4) as 01:00.
			assertEquals("1 Show", count(String.format("dueDate = '%tF %<tH:00:00'", utc)));
			ActivityController<TaskEdit> editor = open(3, 0);
			// Re-saving the Future task unchanged must not shift its day.
			editor.get().findViewById(R.id.doneButton).performClick();
			back(editor);
			due.add(Calendar.DAY_OF_MONTH, 1);
			// A date-only due date is stored as the local date, with no time.
			assertEquals("1 Rest", count(String.format("dueDate = '%tF'", due)));
		} finally {
			// Restores the zone so later tests run in their usual time zone.
			TimeZone.setDefault(zone);
		}
	}
}
