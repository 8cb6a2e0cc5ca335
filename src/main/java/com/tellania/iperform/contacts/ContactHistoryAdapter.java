/*
 * Backs the contact history list with the activity's historyEntries, one row per entry showing its
 * date, method and sent text. Audition entries draw the sent text bold orange, booking entries
 * bold brown, others in the method column's normal colors, and rows alternate white and light gray
 * backgrounds.
 */
package com.tellania.iperform.contacts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellania.iperform.R;

class ContactHistoryAdapter extends BaseAdapter {
	
	final ContactDetailActivity activity;
	
	ContactHistoryAdapter(ContactDetailActivity activity) {
		this.activity = activity;
	}
	
	public int getCount () {
		return activity.historyEntries.size();
	}
	
	public Object getItem (int position) {
		return activity.historyEntries.get(position);
	}
	
	/**
	 * The row id is the entry's own id rather than its position.
	 */
	public long getItemId (int position) {
		return activity.historyEntries.get(position).id;
	}
	
	public View getView (final int position, final View listView,
			ViewGroup listGroup) {
		LayoutInflater inflater;
		View view = listView;
		
		if (view == null) {
			inflater = (LayoutInflater)activity.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.contact_history_layout, null);
		}
		
		ContactHistoryEntry entry =
				activity.historyEntries.get(position);
		
		TextView dateView = (TextView)view.findViewById(R.id.dateView);
		TextView howView = (TextView)view.findViewById(R.id.howView);
		TextView sentView = (TextView)view.findViewById(R.id.sentView);
		dateView.setText(entry.dateText);
		howView.setText(entry.howText);
		sentView.setText(entry.sentText);
		
		// Each branch sets both color and typeface because rows are recycled; a view last bold for
		// a booking would otherwise stay bold.
		if (entry.type == ContactHistoryType.HistoryTypeAudition) {
			TextView subject = (TextView)view.findViewById(R.id.sentView);
			subject.setTextColor(activity.getResources().getColor(
					R.color.orange
					));
			subject.setTypeface(Typeface.DEFAULT_BOLD);
		} else if (entry.type == ContactHistoryType.HistoryTypeBooking) {
			TextView subject = (TextView)view.findViewById(R.id.sentView);
			subject.setTextColor(activity.getResources().getColor(
					R.color.brown
					));
			subject.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			TextView subject = (TextView)view.findViewById(R.id.sentView);
			subject.setTextColor(howView.getTextColors());
			subject.setTypeface(Typeface.DEFAULT);
		}
		
		// Even positions get white and odd ones light gray; position 3 gives 3 % 2 = 1, so gray.
		if (position % 2 == 0) {
			view.setBackgroundColor(Color.WHITE);
		} else {
			view.setBackgroundColor(Color.LTGRAY);
		}
		
		return view;
	}
}
