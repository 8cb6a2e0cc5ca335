/*
 * Opens the contact list for a tapped category. The adapter key becomes the integer "category"
 * extra and the label becomes the title; for example, position 0 gives category -10 with the title
 * Favorites.
 */
package com.tellania.iperform.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class CategoryClickListener implements AdapterView.OnItemClickListener {
	final ContactsCategoryActivity owner;
	
	CategoryClickListener(final ContactsCategoryActivity contactsCategoryActivity) {
		owner = contactsCategoryActivity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(id != -1) {
			final int category = Integer.valueOf(owner.adapter.getKey((int) id));
			final String title = (String) owner.adapter.getItem((int) id);
			Intent intent = new Intent(owner.self, ContactsActivity.class);
			intent.putExtra("category", category);
			intent.putExtra("title", title);
			
			SharedPreferences prefs = owner.getSharedPreferences("ContactsPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Storing 1 makes the list screen, which reads sortType in onCreate, start in
			// individual order.
			editor.putInt("sortType", 1);
			editor.commit();
			
			owner.startActivity(intent);
		}
	}
}
