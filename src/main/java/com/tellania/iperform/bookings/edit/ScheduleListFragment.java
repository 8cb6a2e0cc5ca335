/*
 * Shows the booking's calendar events in a list. onResume points schedules at the activity's
 * calendarEvents, the same list the payment page edits, and builds a new ScheduleAdapter over it.
 * A tapped row opens ScheduleEditDialogFragment through ScheduleItemClickListener, and
 * openScheduleEditor opens the dialog with no event.
 */
package com.tellania.iperform.bookings.edit;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tellania.iperform.BaseFragment;
import com.tellania.iperform.R;
import com.tellania.iperform.model.CalendarEvent;

import java.util.ArrayList;

public class ScheduleListFragment extends BaseFragment {

	/**
	 * Replaced by the activity's list in onResume; until then the adapter sees this empty list.
	 */
	ArrayList<CalendarEvent> schedules = new ArrayList<CalendarEvent>();
	ListView scheduleList;
	ScheduleAdapter adapter;
	
	@Override
	public boolean saveValues() {
		return false;
	}

	public void openScheduleEditor() {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ScheduleEditDialogFragment df = new ScheduleEditDialogFragment(new ScheduleRefreshHandler(this));
		Bundle args = new Bundle();
		// Only the list is passed, with no "co" event, unlike a row tap.
		args.putSerializable("list", schedules);
		df.setArguments(args);
		df.show(ft, "schedule editor");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.generic_list, container,false);
		scheduleList = (ListView) v.findViewById(android.R.id.list);

		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		schedules = ((BookingEditActivity) getActivity()).calendarEvents;

		adapter = new ScheduleAdapter(this, getActivity(), R.layout.generic_list);
		scheduleList.setAdapter(adapter);
		scheduleList.setOnItemClickListener(new ScheduleItemClickListener(this));

	}
}
