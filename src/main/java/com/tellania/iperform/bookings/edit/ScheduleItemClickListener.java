/*
 * Opens the schedule editor dialog for a tapped row. It passes the tapped event under "co" and the
 * whole schedule list under "list" as serializable arguments. It also gives the dialog a
 * ScheduleRefreshHandler so the list can be redrawn after editing.
 */
package com.tellania.iperform.bookings.edit;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.tellania.iperform.model.CalendarEvent;

class ScheduleItemClickListener implements AdapterView.OnItemClickListener {

	final ScheduleListFragment fragment;
	ScheduleItemClickListener(ScheduleListFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long row) {
		// The adapter indexes the same fragment.schedules list, so position maps straight to the
		// event.
		CalendarEvent co = fragment.adapter.getSchedule(position);
		FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
		ScheduleEditDialogFragment df = new ScheduleEditDialogFragment(new ScheduleRefreshHandler(fragment));
		Bundle args = new Bundle();
		args.putSerializable("co", co);
		args.putSerializable("list", fragment.schedules);
		df.setArguments(args);
		df.show(ft, "schedule editor");

	}

}
