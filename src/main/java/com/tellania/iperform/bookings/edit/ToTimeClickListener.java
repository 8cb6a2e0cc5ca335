/*
 * Handles taps on the end-time field. With an empty start-time field it shows an alert whose OK
 * button is StartDateMissingOkListener. Otherwise it opens a time picker for the end time.
 */
package com.tellania.iperform.bookings.edit;

import android.app.AlertDialog;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.tellania.iperform.auditions.edit.TimePickerFragment;

class ToTimeClickListener implements View.OnClickListener {
	final ScheduleEditDialogFragment fragment;
	
	ToTimeClickListener(ScheduleEditDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// Don't allow setting the end time without
		// a start time
		if (fragment.fromTimeField.getText().length() == 0) {
			AlertDialog.Builder myBuilder = new AlertDialog.Builder(
					fragment.getActivity());
			myBuilder
					.setMessage(
							"You must enter the start date first")
					.setNegativeButton("OK",
							new StartDateMissingOkListener(this))
					.show();
		} else {
			// Marking the end-time field makes onTimeSet compare the new time with the start time
			// before writing it.
			fragment.activeTimeField = fragment.toTimeField;
			FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager()
					.beginTransaction();
			// Seeded with the fragment's stored hour and minute, which after a start-time pick are
			// that start time.
			TimePickerFragment timePickerFragment = TimePickerFragment
					.newInstance(fragment.self, fragment.hourOfDay,
							fragment.minute);
			timePickerFragment.show(ft, "dialog");
		}
	}
}
