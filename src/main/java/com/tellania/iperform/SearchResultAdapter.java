/*
 * List adapter that draws SearchActivity.results rather than its own backing list: count, items
 * and rows all read that shared list by position. Each row shows an icon picked by the hit's type,
 * next to the hit's text.
 */
package com.tellania.iperform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class SearchResultAdapter extends ArrayAdapter {

	final SearchActivity activity;

	public SearchResultAdapter(SearchActivity activity, Context context, int textViewResourceId) {
		super(context, textViewResourceId);

		this.activity = activity;
	}

	public SearchResult getResult(int position) {
      return (SearchResult)activity.results.get(position);
	}

	/**
	 * Because the count comes from activity.results, the list shows every hit SearchTask appended
	 * before the adapter was set.
	 */
	public int getCount() {
		return activity.results.size();
	} /* getCount() */

	public Object  getItem(int position) {
		return getResult(position);
	}

	public boolean isEnabled(int position) {
		return true;
	}

	public View    getView(int position, View convertView, ViewGroup parent) {
		SearchResult result = (SearchResult)activity.results.get(position);

		View         v;

		// A recycled row is reused as it is; only a new row is inflated from the search_result
		// layout.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = vi.inflate(R.layout.search_result, null);
		} else {
		    v = convertView;  
		}

		ImageView image = (ImageView)v.findViewById(R.id.searchImage);   
		TextView  text  = (TextView)v.findViewById(R.id.searchText);

	   // Contacts, auditions and bookings each get their own drawable, chosen by comparing against
	   // SearchActivity's type chars.
	   if ( result.type  == SearchActivity.CONTACT_TYPE) {
		  image.setImageResource(R.drawable.contacts);
	   } else if (result.type == SearchActivity.AUDITION_TYPE) {
		  image.setImageResource(R.drawable.auditions);
	   } else if (result.type == SearchActivity.BOOKING_TYPE) {
		   image.setImageResource(R.drawable.bookings);
	   }

	   text.setText(result.text);

	   return v;
	}

} /* SearchResultAdapter */
