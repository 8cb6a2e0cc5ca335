/*
 * Opens a date picker when the date field is tapped. The picker gets the edit fragment, which
 * implements onDateSet, and the fragment's stored year, zero-based month and day.
 */
package com.tellania.iperform.bookings.edit;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.tellania.iperform.auditions.edit.DatePickerFragment;

class DateClickListener implements View.OnClickListener {
	final ScheduleEditDialogFragment fragment;
	
	DateClickListener(ScheduleEditDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager()
				.beginTransaction();
		DatePickerFragment datePickerFragment = DatePickerFragment
				.newInstance(fragment.self, fragment.year,
						fragment.month, fragment.dayOfMonth);
		// The picker is shown through a new transaction under the tag "dialog", the same tag both
		// time pickers use.
		datePickerFragment.show(ft, "dialog");
		
		
	}
}
