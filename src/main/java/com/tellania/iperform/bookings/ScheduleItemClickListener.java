/*
 * Handles clicks on the Schedule tab's list. onItemClick is empty, so tapping an event does
 * nothing.
 */
package com.tellania.iperform.bookings;

import android.view.View;
import android.widget.AdapterView;

class ScheduleItemClickListener implements AdapterView.OnItemClickListener {
	
	final BookingScheduleFragment fragment;
	
	ScheduleItemClickListener(BookingScheduleFragment sf){
		this.fragment = sf;
	}
	
	/**
	 * Clicks on schedule items are ignored.
	 */
	@Override
	public void onItemClick(AdapterView av, View view, int pos, long id) {
	}

}
