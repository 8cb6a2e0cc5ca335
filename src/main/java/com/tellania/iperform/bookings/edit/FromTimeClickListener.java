/*
 * Opens a time picker for the start time, seeded with the edit fragment's stored hour and minute,
 * and passes it the fragment, which implements onTimeSet.
 */
package com.tellania.iperform.bookings.edit;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.tellania.iperform.auditions.edit.TimePickerFragment;

class FromTimeClickListener implements View.OnClickListener {
	final ScheduleEditDialogFragment fragment;
	
	FromTimeClickListener(ScheduleEditDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// Set before the picker opens because onTimeSet writes the chosen time into whichever
		// field activeTimeField names.
		fragment.activeTimeField = fragment.fromTimeField;
		FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager()
				.beginTransaction();
		TimePickerFragment timePickerFragment = TimePickerFragment.newInstance(
				fragment.self,
				fragment.hourOfDay, fragment.minute);
		timePickerFragment.show(ft, "dialog");		
	}
}
