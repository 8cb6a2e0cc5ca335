/*
 * Click handler for the pay expected date. It shows a date picker starting at the payment
 * fragment's year, month and day. That fragment's onDateSet writes the pick straight into
 * payExpectedDate, so no active field is set.
 */
package com.tellania.iperform.bookings.edit;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.tellania.iperform.auditions.edit.DatePickerFragment;

class PaymentDateClickListener implements View.OnClickListener {

	final BookingEditPaymentFragment fragment;
	PaymentDateClickListener(BookingEditPaymentFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
		DatePickerFragment df = DatePickerFragment.newInstance(fragment.self, fragment.year, fragment.month, fragment.day);
		df.show(ft, "dialog");
	}

}
