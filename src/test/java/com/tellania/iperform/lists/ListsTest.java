/*
 * Exercises the category lists editor that the home menu's Categories opens. The tests open a
 * named list, add, rename and reparent entries through the editor, delete them by long-press, and
 * then check the rendered rows and the lists and contact_types tables. Each test instance starts
 * from its own home activity, and the static helpers take a controller or activity so they can be
 * reused on any list. Helpers idle the main looper after acting, so the list has requeried and
 * laid out its rows before it is read.
 */
package com.tellania.iperform.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellania.iperform.R;
import com.tellania.iperform.contacts.ContactsCategoryActivity;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.iPerformActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The lists editor, from the home menu's Categories. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	private final iPerformActivity home = Robolectric.buildActivity(iPerformActivity.class).setup().get();

	/**
	 * Leaves the source activity running; save pauses and resumes the list itself.
	 */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	ActivityController<ListsActivity> open(String name) {
		// Cleared so that the next started intent comes from the Categories click; the loop below
		// taps the row whose CategoryItem label equals name.
		shadowOf(home).clearNextStartedActivities();
		assertTrue(shadowOf(home).clickMenuItem(R.id.categories));
		CategoryListActivity categories = next(home, CategoryListActivity.class).get();
		ListView rows = (ListView) categories.findViewById(android.R.id.list);
		int i = 0;
		while (!name.equals(((CategoryItem) rows.getItemAtPosition(i)).label)) i++;
		shadowOf(rows).performItemClick(i);
		return next(categories, ListsActivity.class);
	}

	/** Saves an entry in the editor that the Add menu (row < 0) or a tapped row opens; back on the list. */
	static ListEditActivity save(ActivityController<ListsActivity> list, int row, String description, String parent) {
		// Row < 0 uses Add; otherwise tapping that row opens its entry for editing.
		if (row < 0) assertTrue(shadowOf(list.get()).clickMenuItem(R.id.add));
		else shadowOf((ListView) list.get().findViewById(android.R.id.list)).performItemClick(row);
		list.pause();
		ListEditActivity edit = next(list.get(), ListEditActivity.class).get();
		((TextView) edit.findViewById(R.id.editDescription)).setText(description);
		Spinner parents = (Spinner) edit.findViewById(R.id.subSpinner);
		// Selects the last item matching parent; a null parent matches nothing and leaves the
		// default, as the contact type saves rely on.
		for (int i = 0; i < parents.getCount(); i++) if (parents.getItemAtPosition(i).toString().equals(parent)) parents.setSelection(i);
		edit.findViewById(R.id.saveButton).performClick();
		list.resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Returned so callers can check whether it finished or left a refusal dialog showing.
		return edit;
	}

	/** The rows as shown after the list's next layout, sub-entries marked ">". */
	static String shown(ListsActivity list) {
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		String shown = "|";
		for (int i = 0; i < rows.getCount(); i++) {
			TextView row = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.listText);
			// Indented rows are sub-entries; the leading and trailing bars let callers search for
			// '|name|'.
			shown += (row.getPaddingLeft() > 0 ? ">" : "") + row.getText() + "|";
		}
		return shown;
	}

	String row(String sql) {
		Cursor c = new IPerformDatabaseHelper(home, "iperf.db").getReadableDatabase().rawQuery(sql, null);
		String result = "";
		while (c.moveToNext()) for (int i = 0; i < c.getColumnCount(); i++) result += (result.length() > 0 ? "|" : "") + c.getString(i);
		c.close();
		return result;
	}

	/** Long-press, "Delete Category". */
	static void delete(ListsActivity list, int row) {
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// setSelection scrolls the row into view; child views count from the first visible row,
		// hence the offset.
		rows.setSelection(row);
		shadowOf(Looper.getMainLooper()).idle();
		rows.getChildAt(row - rows.getFirstVisiblePosition()).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsAndContactTypesTakeNewEditedAndDeletedEntries() {
		ActivityController<ListsActivity> roles = open("Roles");
		save(roles, -1, "Swing", "None");
		assertTrue(save(roles, -1, "Alternate", "Swing").isFinishing());
		String shown = shown(roles.get());
		assertTrue(shown, shown.contains("|Star|Supporting|Swing|>Alternate|Under 5|"));
		// Counts the entries before Swing: the prefix '|Star|Supporting' splits into three pieces,
		// giving index 2.
		int swing = shown.substring(0, shown.indexOf("|Swing|")).split("\\|").length - 1;
		save(roles, swing, "Swing Cover", "None");
		// Only the renamed entry matches: parent 0 after choosing None, syncStatus M after an
		// edit.
		assertEquals("13|Swing Cover|0|M", row("select attributeID, description, parent, syncStatus from lists where description like 'Swing%'"));
		// swing + 1 is Alternate, shown just under its parent.
		delete(roles.get(), swing + 1);
		assertEquals("", row("select * from lists where description = 'Alternate'"));

		ActivityController<ListsActivity> types = open("Contact Types");
		save(types, -1, "Stage Managers", null);
		assertEquals("256|Stage Managers|N", row("select _id, description, syncStatus from contact_types where _id > 128"));
		save(types, 6, "Stage Crew", null);
		assertEquals("256|Stage Crew|M", row("select _id, description, syncStatus from contact_types where _id > 128"));
		home.findViewById(R.id.contactButton).performClick();
		ListView categories = (ListView) next(home, ContactsCategoryActivity.class).get().findViewById(android.R.id.list);
		// The renamed type appears in the contacts category list, third from the end.
		assertEquals("Stage Crew", categories.getItemAtPosition(categories.getCount() - 3));
		delete(types.get(), 6);
		assertEquals("", row("select * from contact_types where _id = 256"));
		// With the table emptied, new ids start at 1 and count up.
		new IPerformDatabaseHelper(home, "iperf.db").getWritableDatabase().execSQL("delete from contact_types");
		save(types, -1, "Crew", null);
		save(types, -1, "Cast", null);
		assertEquals("1|Crew|2|Cast", row("select _id, description from contact_types order by _id"));
	}

	@Test
	public void newVendorKeepsOtherListsRowsAndEmptyDescriptionIsRefused() {
		ActivityController<ListsActivity> vendors = open("Vendors");
		save(vendors, -1, "Acme Photo", "None");
		save(vendors, -1, "Studio One", "None");
		assertEquals("|Acme Photo|Studio One|", shown(vendors.get()));
		// Adding vendors leaves row 1 of another list untouched.
		assertEquals("Small|1", row("select description, attributeID from lists where _id = 1"));
		ListEditActivity edit = save(vendors, -1, "", "None");
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You must enter a description", shadowOf(refusal).getMessage().toString());
		// The negative button closes the refusal, keeps the editor open with focus on the
		// description, and saves nothing, so only two vendors exist.
		refusal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!edit.isFinishing() && edit.findViewById(R.id.editDescription).hasFocus());
		assertEquals("2", row("select count(*) from lists where attributeID = 19"));
	}
}
