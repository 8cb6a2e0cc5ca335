/*
 * Feeds audition records to a list view from the caller's list, held as items; count, item lookup
 * and row views all read that list, so the ArrayAdapter's own storage, left empty by the
 * constructor, is bypassed.
 */
package com.tellania.iperform.auditions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellania.iperform.R;

import java.util.ArrayList;

class AuditionListAdapter extends ArrayAdapter {

	public ArrayList items;
    final AuditionsActivity activity;
	
	public AuditionListAdapter( final AuditionsActivity activityParm, Context context, int textViewResourceId, ArrayList objects)
	{
		super( context, textViewResourceId );
		
		activity = activityParm;
		// Held by reference, so later changes the caller makes to the same list are what the
		// adapter reads.
		this.items = objects;
	}
	
	public AuditionRecord getAudition( int position )
	{
		// Throws ClassCastException if the element is not an AuditionRecord, and
		// IndexOutOfBoundsException for a position outside items.
		return (AuditionRecord)items.get(position);
	}
	
	@Override
	public int getCount() {
	
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		
		return getAudition(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		// A recycled row is reused as is and only a missing one is inflated; all three fields are
		// then overwritten, so no text from an earlier row remains.
		if (v == null) {
	         LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         v = vi.inflate(R.layout.audition_list_layout, null);
	    }

		AuditionRecord o = (AuditionRecord)items.get(position);
	     
	    TextView name = (TextView)v.findViewById(R.id.name_entry);
	    TextView date = (TextView)v.findViewById(R.id.date_entry);
	    TextView seenBy = (TextView)v.findViewById(R.id.seenBy);

	    name.setText(o.title);
		date.setText(o.dateText);
		// Joined here, so a null contactName shows as "Seen By:  null".
		seenBy.setText( "Seen By:  " + o.contactName );
		
		return v;
	}
}
