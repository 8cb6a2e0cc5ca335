/*
 * Opens HeadshotDetailActivity for the tapped row of the headshots list, passing that Headshot as
 * the serializable extra "image".
 */
package com.tellania.iperform.profile;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class HeadshotItemClickListener implements AdapterView.OnItemClickListener {

    final HeadshotsFragment fragment;
    
    HeadshotItemClickListener(HeadshotsFragment fragment) {
    	this.fragment = fragment;
    }
    
	public void onItemClick(AdapterView parent, View v, int position, long rowId) {
		Intent intent = new Intent(fragment.self.getActivity(), 
			HeadshotDetailActivity.class);
		
		// The position indexes fragment.headshots directly, which matches because the list adapter
		// serves its rows from that same list in the same order.
		intent.putExtra("image", (Serializable)fragment.headshots.get(position));
		fragment.self.startActivity(intent);				
	}
}
