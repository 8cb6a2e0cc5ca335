/*
 * Handles clicks on the end-time field. Until both the start date and the start time have text, it
 * shows an alert whose OK button focuses the empty field, checking the date first. Otherwise it
 * sets endTimePicker as the pending field and opens a TimePickerFragment seeded with the
 * fragment's hour and minute, which reports back to the fragment.
 */
package com.tellania.iperform.auditions.edit;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

class TimeFieldClickListener implements android.view.View.OnClickListener {
	final AuditionEditMainFragment fragment;
	TimeFieldClickListener(AuditionEditMainFragment theFragment)
	{
		this.fragment = theFragment;
	}
	
	public void onClick(View v) {
		if (fragment.startDatePicker.getText().length() == 0)
		{
			new AlertDialog.Builder(fragment.getActivity()).
		       setMessage( "You must enter a date first")
		       .setNegativeButton("OK",new DateRequiredFocusListener(this))
		       .show();
		}
		else if (fragment.startTimePicker.getText().length() == 0)
		{
			new AlertDialog.Builder( fragment.getActivity()).
		       setMessage( "You must enter a start time first")
		       .setNegativeButton("OK",new StartTimeRequiredFocusListener(this))
		       .show();
		}
			
		else
		{
			
			// The fragment reads pendingTimePicker to know which field the returned time belongs
			// to.
			fragment.pendingTimePicker = fragment.endTimePicker;
			FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
			DialogFragment newFragment = TimePickerFragment.newInstance(fragment.self,fragment.hour,fragment.minute);
			newFragment.show(ft, "dialog");
		}
		
	}
}
