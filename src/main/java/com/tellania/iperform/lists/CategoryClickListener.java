/*
 * Opens the list screen for a tapped category, passing its id and label as the "id" and "title"
 * extras that ListsActivity reads.
 */
package com.tellania.iperform.lists;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class CategoryClickListener implements AdapterView.OnItemClickListener {
	final CategoryListActivity activity;
	
	CategoryClickListener(final CategoryListActivity activity) {
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView parent, View view, int position, long id) {
    	// Any exception here, such as a bad position, is only logged at verbose level, so a failed
    	// tap shows nothing to the user.
    	try {

	    	CategoryItem entry = activity.adapter.getEntry(position);
	    	
	    	// note -- a list with kind = h is a header type
	    	if (entry.kind != 'h') {
		    	Intent intent = new Intent(activity.self, ListsActivity.class);
		    	intent.putExtra("id", entry.id);
		    	intent.putExtra("title", entry.label);
		    	activity.self.startActivity(intent);
	    	}
    	} catch (Exception ex) {
    		Log.v("CategoryList", ex.toString());
    	}
	}
}
