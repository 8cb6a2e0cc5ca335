/*
 * Feeds the schedule list with ScheduleListFragment's CalendarEvents. The adapter does not use
 * ArrayAdapter's own storage: count, items and rows all read fragment.schedules directly. A change
 * to that list therefore shows after notifyDataSetChanged, with nothing re-added. Each row shows a
 * label chosen by the event's title letter, the start date, the start and end times, and a
 * reminder chosen by status.
 */
package com.tellania.iperform.bookings.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellania.iperform.R;
import com.tellania.iperform.model.CalendarEvent;

import java.text.SimpleDateFormat;

class ScheduleAdapter extends ArrayAdapter {

	final ScheduleListFragment fragment;
	/**
	 * Gives rows like "Thu, Mar 7 2024" and "02:30 PM", in the device locale and time zone.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d yyyy");
	SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

	public ScheduleAdapter(ScheduleListFragment fragment,Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.fragment = fragment;
	}

	/**
	 * Reads the fragment's list on each call, so it follows when onResume swaps in the activity's
	 * list.
	 */
	public CalendarEvent getSchedule(int index) {
		return fragment.schedules.get(index);
	}

	@Override
	public int getCount() {
		return fragment.schedules.size();
	}

	@Override
	public Object getItem(int position) {
		return getSchedule(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reuses convertView when the list offers one and inflates only for new rows.
		if(v == null) {
			LayoutInflater vi = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.booking_schedule_layout,null);
		}

		CalendarEvent holder = fragment.schedules.get(position);
		TextView scheduleTypeView = (TextView) v.findViewById(R.id.scheduleTypeView);
		TextView dateView = (TextView) v.findViewById(R.id.dateView);
		TextView timeView = (TextView) v.findViewById(R.id.timeView);
		TextView reminderView = (TextView) v.findViewById(R.id.reminderView);
		// Title letters pick the label; "O" is the pay expected event that the payment page
		// writes.
		if(holder.title.equalsIgnoreCase("G")) {
			scheduleTypeView.setText(R.string.table_read);
		} else if(holder.title.equalsIgnoreCase("H")) {
			scheduleTypeView.setText(R.string.rehearsal);
		} else if(holder.title.equalsIgnoreCase("I")) {
			scheduleTypeView.setText(R.string.fitting);
		} else if(holder.title.equalsIgnoreCase("J")) {
			scheduleTypeView.setText(R.string.call_time);
		} else if(holder.title.equalsIgnoreCase("K")) {
			scheduleTypeView.setText(R.string.wrap_party);
		} else if(holder.title.equalsIgnoreCase("L")) {
			scheduleTypeView.setText(R.string.screening);
		} else if(holder.title.equalsIgnoreCase("N")) {
			scheduleTypeView.setText(R.string.air_date);
		} else if(holder.title.equalsIgnoreCase("O")) {
			scheduleTypeView.setText(R.string.pay_expected);
		}
		dateView.setText(dateFormat.format(holder.startDate));
		// A single-instant event such as the pay expected date shows the same time twice, for
		// example from 12:00 AM to 12:00 AM.
		timeView.setText("from " + timeFormat.format(holder.startDate) + " to " + timeFormat.format(holder.endDate));
		// status 1 to 12 picks a lead time from 5 minutes up to a week. 0, negative values and
		// anything above 12 show None.
		if(holder.status == 1) {
			reminderView.setText("Reminder: 5 Minutes Before");
		} else if (holder.status == 2) {
			reminderView.setText("Reminder: 10 Minutes Before");
		} else if(holder.status == 3) {
			reminderView.setText("Reminder: 15 Minutes Before");
		} else if(holder.status == 4) {
			reminderView.setText("Reminder: 30 Minutes Before");
		} else if(holder.status == 5) {
			reminderView.setText("Reminder: 45 Minutes Before");
		} else if(holder.status == 6) {
			reminderView.setText("Reminder: 1 Hour Before");
		} else if(holder.status == 7) {
			reminderView.setText("Reminder: 2 Hours Before");
		} else if(holder.status == 8) {
			reminderView.setText("Reminder: 5 Hours Before");
		} else if(holder.status == 9) {
			reminderView.setText("Reminder: 15 Hours Before");
		} else if(holder.status == 10) {
			reminderView.setText("Reminder: 1 Day Before");
		} else if(holder.status == 11) {
			reminderView.setText("Reminder: 2 Days Before");
		} else if(holder.status == 12) {
			reminderView.setText("Reminder: Week Before");
		} else {
			reminderView.setText("Reminder: None");
		}
		return v;
	}

}
