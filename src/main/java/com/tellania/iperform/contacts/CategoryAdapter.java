/*
 * Lists the contact categories for the category screen. The constructor fills an ordered map with
 * two fixed entries and then the rows of contact_types, and every position lookup reads that map's
 * order.
 */
package com.tellania.iperform.contacts;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;

import java.util.LinkedHashMap;
import java.util.Map;

class CategoryAdapter extends BaseAdapter {

	final ContactsCategoryActivity owner;
	
	private IPerformDatabaseHelper dbHelper = null;
	
	private LayoutInflater inflater;

	/**
	 * LinkedHashMap keeps insertion order, so position 0 is always Favorites (key "-10"), position
	 * 1 is All Contacts (key "-1"), and the rest follow sorted by description.
	 */
	Map items = null;

	public CategoryAdapter(final ContactsCategoryActivity contactsCategoryActivity, Activity activity) {
		super();
		owner = contactsCategoryActivity;
		if(dbHelper == null) {
			dbHelper = new IPerformDatabaseHelper(activity, "iperf.db");
		}
		if(items == null) {
			items = new LinkedHashMap();
		} else {
			items.clear();
		}
		// The first column becomes the key and the second the label; the table is read only once
		// here, so later changes need a new adapter.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from contact_types order by description", null);
		items.put("-10", "Favorites");
		items.put("-1", "All Contacts");
		while(cursor.moveToNext()) {
			items.put(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();
		// The helper is closed right after loading, since the adapter reads only the map
		// afterwards.
		dbHelper.close();
		dbHelper = null;

		this.inflater = (LayoutInflater)contactsCategoryActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	
	public String getKey(int position) {
		// Copies the keys into an array on each call to index them; for example, position 1 gives
		// "-1".
		return (String) items.keySet().toArray()[position];
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.values().toArray()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RelativeLayout row;
		if(view == null) {
			row = (RelativeLayout)inflater.inflate(R.layout.contact_list_row_layout, parent, false);  
		} else {
			row = (RelativeLayout)view;
		}
		
		ImageView image = (ImageView)row.findViewById(R.id.contactListImage);
		// The icons follow the fixed order: a star for Favorites, a folder for All Contacts, and
		// no image (resource 0) for table categories.
		if(position == 0) {
			image.setImageResource(R.drawable.star);
		} else if(position == 1) {
			image.setImageResource(R.drawable.groups_folder);
		} else {
			image.setImageResource(0);
		}
		TextView text = (TextView)row.findViewById(R.id.contactListText);
		text.setText(((String)items.values().toArray()[position]));
		text.setTag(null);
		return row;
	}
}
