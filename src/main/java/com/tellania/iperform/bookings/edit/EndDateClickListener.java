/*
 * Click handler for the end date field. It marks endDateText as the active field and opens a date
 * picker, whose result the fragment writes there.
 */
package com.tellania.iperform.bookings.edit;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.tellania.iperform.auditions.edit.DatePickerFragment;

class EndDateClickListener implements View.OnClickListener {

	final BookingEditProjectFragment fragment;
	EndDateClickListener(BookingEditProjectFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// Must come before show, since onDateSet writes into whichever field activeDateText names.
		fragment.activeDateText = fragment.endDateText;
		FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
		DatePickerFragment df = DatePickerFragment.newInstance(fragment.self, fragment.year, fragment.month, fragment.day);
		df.show(ft, "dialog");
	}
}
