/*
 * Shows the entries of one list, chosen by the "id" extra, with each child listed right after its
 * parent. onResume reloads items from the database and notifies the adapter, which shares the same
 * items list. A long press offers a delete that removes the row from the database and from the
 * list at once. The add menu item opens ListEditActivity with the list id as its "type", and list
 * id 0 reads from and deletes in contact_types instead of lists.
 */
package com.tellania.iperform.lists;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.tellania.iperform.MainActivity;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;

import java.util.ArrayList;

public class ListsActivity extends MainActivity {		
	private IPerformDatabaseHelper dbHelper = null;
	private ListItemAdapter adapter = null;
	/**
	 * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
	 */
	ArrayList items = new ArrayList();
	ListView listView = null;
	ListsActivity self = null;
	/**
	 * Set from the extras in onCreate; 0 selects contact types.
	 */
	int listId = -1;
	
	protected void loadItems(int listId) {
		// The helper is created on the first load and then reused, including by delete.
		if (dbHelper == null) {
			dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
		}
		
		// clear out the array
		items.clear();
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = null;
		
		// can only have one level of hierarchy depth -- not counting the top level item
		if (listId == 0) {
			// Rows with status D are left out; contact types have no hierarchy, so every indent is
			// 0.
			c = db.rawQuery("select * from contact_types where syncStatus <> 'D' order by upper(description)", null);
			while (c.moveToNext()) {
				ListItem item = new ListItem();
				item.itemId = c.getInt(0);
				item.text = c.getString(1);
				item.indent = 0;
				
				items.add(item);
			}
		} else {
			// Only rows with parent 0 are fetched here; their children are queried one parent at a
			// time below.
			c = db.rawQuery("select * from lists where syncStatus <> 'D' and attributeID = " + listId + " and parent = 0 order by upper(description)", null);
			while (c.moveToNext()) {
				ListItem item = new ListItem();
				item.itemId = c.getInt(0);
				item.text = c.getString(2);
				item.indent = 0;
				items.add(item);
				
				// query for the children
				Cursor c2 = db.rawQuery("select * from lists where syncStatus <> 'D' and parent = " + item.itemId + " order by upper(description)", null);
				while (c2.moveToNext()) {
					ListItem child = new ListItem();
					child.itemId = c2.getInt(0);
					child.text = c2.getString(2);
					// ListEditActivity reads this value back as the parent to preselect.
					child.indent = item.itemId;		// set the indent level equal to that of the parent level
					items.add(child);
				}
				c2.close();
			}			
		}
		// Only the outer cursor is closed here; each child cursor is closed inside the loop.
		c.close();
		db.close();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    boolean result = false;
	    
	    if (item.getTitle() == "Delete Category" && 
	    	AdapterView.AdapterContextMenuInfo.class.isInstance(item.getMenuInfo())) {
	    	// info.position indexes both the list view and items, because the adapter is backed by
	    	// items.
	    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    	ListItem contactItem = (ListItem) listView.getItemAtPosition(info.position);
	    	
	    	SQLiteDatabase db = dbHelper.getWritableDatabase();
	    	
	    	// contact types are kept in their own table
	    	if (listId == 0) {
	    		db.execSQL("delete from contact_types where _id = " + contactItem.itemId);
	    	} else {
	    		db.execSQL("delete from lists where _id = " + contactItem.itemId);
	    	}
	    	db.close();
	    	
	    	// Removing by index updates the screen without a reload.
	    	items.remove(info.position);
	    	adapter.notifyDataSetChanged();
    		
    		result = true;
    		
    		// Flurry Tracking
			FlurryAgent.logEvent("Lists - Deleted");
	    }
	    
	    return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_list);
		
	    Bundle extras = getIntent().getExtras();
	    String title = extras.getString("title");
	    listId = extras.getInt("id");
		setTitle(title);
		self = this;
		
		listView = (ListView) findViewById(android.R.id.list);
		// The adapter receives the items list that loadItems fills.
		adapter = new ListItemAdapter(this, this, R.layout.generic_list, items);
		listView.setAdapter(adapter);
		registerForContextMenu(listView);
		listView.setOnItemClickListener(new ListItemClickListener(this));
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    menu.setHeaderTitle("Menu");
	    
	    // The item id is the list view's id; onContextItemSelected matches on the title instead.
	    menu.add(0, v.getId(), 0, "Delete Category");
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean result = false;
		
		switch(item.getItemId()) {
			case R.id.add:
				Intent intent = new Intent(ListsActivity.this, ListEditActivity.class)
										.putExtra("type", getIntent().getExtras().getInt("id"));
				startActivity(intent);
				
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	@Override
	public void onResume() {
		loadItems(listId);
		// Reloading on every resume shows entries added or edited in ListEditActivity.
		adapter.notifyDataSetChanged();
		
		super.onResume();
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
}
