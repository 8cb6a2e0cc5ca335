package com.tellania.iperform.contacts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tellania.iperform.R;
import com.tellania.iperform.lists.ListItem;

/**
 * When a company is picked, fills the street, city, state and zip fields from that company's
 * address row with no = 1. Only a change from the selection first reported counts as a pick, so the
 * company shown for a loaded contact leaves the contact's own address alone.
 */
class CompanyAddressListener implements AdapterView.OnItemSelectedListener {
	
	final ContactEditActivity activity;
	int lastPosition = -1;
	
	CompanyAddressListener(ContactEditActivity activity) {
		this.activity = activity;
	}
	
	public void onItemSelected (
			AdapterView<?> parent,
			View view,
			int position,
			long id) {
		String query;
		ListItem item;
		
		boolean picked = lastPosition != -1 && position != lastPosition;
		lastPosition = position;
		if (!picked) {
			return;
		}
		item = (ListItem)parent.getAdapter().getItem(position);
		query = "select * from company_address where companyID = ";
		// The selected ListItem's itemId is written straight into the SQL text as the companyID
		// value.
		query += item.itemId;
		query += " and no = 1";
		SQLiteDatabase db = activity.database.getReadableDatabase();
		Cursor cur = db.rawQuery(query, null);
		
		// With no matching row the address fields keep whatever they held before.
		if (cur.moveToFirst()) {
			((TextView)activity.findViewById(R.id.street1)).setText(
					cur.getString(cur.getColumnIndex("address1")));
			((TextView)activity.findViewById(R.id.street2)).setText(
					cur.getString(cur.getColumnIndex("address2")));
			((TextView)activity.findViewById(R.id.city)).setText(
					cur.getString(cur.getColumnIndex("city")));
			((TextView)activity.findViewById(R.id.state)).setText(
					cur.getString(cur.getColumnIndex("state")));
			((TextView)activity.findViewById(R.id.zip)).setText(
					cur.getString(cur.getColumnIndex("zip")));
		}
		cur.close();
	}
	
	public void onNothingSelected (AdapterView<?> arg0) {
		// Do nothing here
	}
}
