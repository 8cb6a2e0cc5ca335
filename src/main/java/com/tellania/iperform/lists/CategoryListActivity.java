/*
 * Shows a fixed menu of categories grouped under headers and opens the matching list when an entry
 * is tapped. onResume rebuilds the rows from four parallel arrays. The adapter and click listener
 * are created only on the first resume; later resumes just swap in the new rows and notify. The
 * add menu item is hidden on this screen.
 */
package com.tellania.iperform.lists;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.flurry.android.FlurryAgent;
import com.tellania.iperform.MainActivity;
import com.tellania.iperform.R;

import java.util.ArrayList;

public class CategoryListActivity extends MainActivity {
	CategoryListAdapter adapter = null;
	/**
	 * Set in onCreate so the click listener can start activities from this activity.
	 */
	CategoryListActivity self = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("CategoryList", "Activity State: onCreate()");
		super.onCreate(savedInstanceState);
		this.self = this;
		setContentView(R.layout.generic_list);
		
		setTitle(R.string.categories);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
	    menu.findItem(R.id.add).setVisible(false);
	    return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onResume() {
		// The four arrays are read by the same index, one row per index, so they must keep the
		// same length and order.
		final String[] names  = {"Contacts", "Contact Types", "Auditions", "Project Types", "Roles", "Unions", "Finances", 
									"Expense Types", "Income Types", "Payment Methods", "Vendors"};
		// Header rows carry id -1 and are never opened. Other ids become the list id on the list
		// screens, where 0 selects the contact_types table.
		final int[] categoryIds = {-1, 0, -1, 3, 
				13, 2, -1, 17, 18, 11, 19};
		// -1 marks rows without an icon; only header rows use their image.
		final int[] imageIds = {R.drawable.contacts, -1, R.drawable.auditions, -1, -1, -1,
									R.drawable.expenses, -1, -1, -1, -1};
		final char[] kinds	  = {'h', 'i', 'h', 'i', 'i', 'i', 'h', 'i', 'i', 'i', 'i'};
		
		ArrayList items = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			CategoryItem item = new CategoryItem(this);
			item.id = categoryIds[i];
			item.label = names[i];
			item.imageResId = imageIds[i];
			item.kind = kinds[i];
			
			items.add(item);
		}
		
		// reuse the adapter if it exists, otherwise create it and 
		// attach it to the list view
		if (adapter != null) {
			adapter.items = items;
			adapter.notifyDataSetChanged();
		} else {
			adapter = new CategoryListAdapter(this, this, R.layout.generic_list, items);
			ListView listView = (ListView) findViewById(android.R.id.list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new CategoryClickListener(this));
		}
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
