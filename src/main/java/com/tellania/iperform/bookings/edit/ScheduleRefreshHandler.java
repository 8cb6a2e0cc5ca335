/*
 * Redraws the schedule list through the fragment's adapter whenever any message arrives, ignoring
 * the message's content; both openers of the edit dialog hand it one.
 */
package com.tellania.iperform.bookings.edit;

import android.os.Handler;
import android.os.Message;

class ScheduleRefreshHandler extends Handler {
	final ScheduleListFragment fragment;
	ScheduleRefreshHandler(ScheduleListFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message m) {
		super.handleMessage(m);
		fragment.adapter.notifyDataSetChanged();
	}
}
