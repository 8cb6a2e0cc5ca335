/*
 * Adds or edits one entry of a user list, or a contact type when the "type" extra is 0. The "type"
 * extra chooses the table, and an optional "item" extra switches from add to edit. save writes the
 * row with insert or replace, then finishes. For regular lists a spinner offers a parent among
 * that list's top-level entries, so entries nest at most one level deep; for contact types the
 * spinner and its label are hidden.
 */
package com.tellania.iperform.lists;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;

/*
 * Activity to add or edit an entry of a list
 */
public class ListEditActivity extends Activity {
	/**
	 * Null when adding; otherwise holds the entry being edited.
	 */
	private ListItem item = null;
	private Spinner typeSpinner = null;
	private IPerformDatabaseHelper dbHelper;
	EditText descriptionEdit = null;
	
	protected void populateSpinner() {
		// Reads the same "type" extra that save uses to choose a table.
		int listId = getIntent().getExtras().getInt("type");
		if (listId != 0) {
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
			 // Only top-level rows (parent 0) are offered as parents, which keeps the hierarchy to
			 // one level.
			 String statement = "select * from lists where attributeID = " + listId +
			 					" and parent = 0 order by description";
				
			 SQLiteDatabase db = dbHelper.getReadableDatabase();
			 Cursor c = db.rawQuery(statement, null);
			 ListItem listItem = new ListItem();
			 // Position 0 is always the "None" entry, with itemId 0, the parent of a top-level entry.
			 listItem.itemId = 0;
			 listItem.text = "None";
			 listItem.indent = 0;
			 adapter.add(listItem);
			 while (c.moveToNext())
			 {
				 listItem = new ListItem();
				 // Columns are read by position: 0 is the id, 2 the description and 3 the parent,
				 // and the parent is stored in indent.
				 listItem.itemId = c.getInt(0);
				 listItem.text = c.getString(2); 
				 listItem.indent = c.getInt(3);
				 adapter.add(listItem);
			 }
			 c.close();
			 // The helper is closed after reading; save later reopens it with getWritableDatabase.
			 dbHelper.close();
			 
			 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			 typeSpinner.setAdapter(adapter);
		} else {
			typeSpinner.setVisibility(View.GONE);
			TextView text = (TextView) findViewById(R.id.subText);
			text.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_edit_layout);
		
		typeSpinner = (Spinner) findViewById(R.id.subSpinner);
		descriptionEdit = (EditText) findViewById(R.id.editDescription);
		dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
		
		populateSpinner();
		
		// Runs after populateSpinner, because selecting the parent needs the spinner's adapter to
		// be filled.
		if (getIntent().getExtras().getSerializable("item") != null) {
			item = (ListItem) getIntent().getExtras().getSerializable("item");
			descriptionEdit.setText(item.text);
			
			ArrayAdapter adapter = (ArrayAdapter) typeSpinner.getAdapter();
			if (adapter != null && adapter.getCount() > 0) {
				for (int i = 0 ; i < adapter.getCount(); i++) {
					ListItem item1 = (ListItem) adapter.getItem(i);
					// For a child entry, indent holds its parent id as ListsActivity sets it, so
					// the spinner selects that parent; a top-level entry has indent 0 and selects
					// None.
					if (item.indent == item1.itemId) {
						typeSpinner.setSelection(i);
						// The return only ends the search; nothing else follows in onCreate.
						return;
					}
				}
			}
		}	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		descriptionEdit.requestFocus();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
	
	public void revert(View v) {
		finish();
	}
	
	public void save(View v) {
		// need to enter a value in the description
		if (descriptionEdit.getText().length() == 0) {
			// No row is written; the dialog's button returns focus to the description field.
			new AlertDialog.Builder(this).setMessage("You must enter a description").setNegativeButton("OK", new NoDescriptionDialogListener(this)).show();
		} else {
			SQLiteStatement statement = null;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String syncStatus;
			int itemId;
			int listId = getIntent().getExtras().getInt("type");
			
			if (listId == 0) {
				if (item == null) {
					// get the highest Id
					syncStatus = "N";
					// The next contact type id is double the highest, e.g. a highest id of 4 gives
					// 8.
					Cursor c = db.rawQuery("select max(_id) from contact_types", null);
					itemId = 0;
					if (c.moveToFirst()) {
						itemId = c.getInt(0);
						itemId *= 2;
					}
					// Ids are single bits, so an empty table starts at 1.
					if (itemId == 0) itemId = 1;
					c.close();
	
					FlurryAgent.logEvent("Contact Category - Added New");
				} else {
					itemId = item.itemId;
					// Edited rows get status M, while new rows get N.
					syncStatus = "M";
					
					FlurryAgent.logEvent("Contact Category - Modified");
				}
				
				String raw = "insert or replace into contact_types values(?,?,?,?);";
				statement = db.compileStatement(raw);
				statement.bindLong(1, itemId);
				statement.bindString(2, descriptionEdit.getText().toString());
				// The third column is always written as 0 for contact types.
				statement.bindLong(3, 0);
				statement.bindString(4, syncStatus);
			} else {
				if (item == null) {
					syncStatus = "N";
					
					// lookup Max Category Id over all lists, as _id is unique across them
					Cursor c = db.rawQuery("select max(_id) from lists", null);
					// Starts at 1 in case the query yields no row. On an empty table max returns a
					// null, which reads as 0 and becomes 1; a highest id of 41 gives 42.
					itemId = 1;
					
					if (c.moveToFirst()) {
						itemId = c.getInt(0);
						itemId++;
					}
					c.close();
	
					// Flurry Tracking
					FlurryAgent.logEvent("Lists - Added New");
				} else {
					// Flurry Tracking
					FlurryAgent.logEvent("Lists - Modified");
					
					syncStatus = "M";
					itemId = item.itemId;
				}
				
				// For regular lists the spinner always holds at least the None entry, so a new
				// top-level entry gets parent 0.
				ListItem parentItem = (ListItem) typeSpinner.getSelectedItem();
				
				String raw = "insert or replace into lists values(?,?,?,?,?,?)";
				statement = db.compileStatement(raw);
				statement.bindLong(1, itemId);	// id
				statement.bindLong(2, listId);	// attributeId
				statement.bindString(3, descriptionEdit.getText().toString()); // description
				// is this a parent or a child
				statement.bindLong(4, parentItem.itemId); // parent
				// The fifth column is always written as 1 for list rows.
				statement.bindLong(5, 1);
				statement.bindString(6, syncStatus);
			}
			// insert or replace overwrites any row with the same id, which is how an edit updates
			// in place.
			statement.executeInsert();
			
			db.close();
			
			finish();
		}
	}
}
