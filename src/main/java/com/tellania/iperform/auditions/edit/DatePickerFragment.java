/*
 * Shows a date picker dialog that delivers the chosen date straight to the target fragment, so
 * that fragment must implement DatePickerDialog.OnDateSetListener or the cast in onCreateDialog
 * fails. newInstance seeds year, month and day. onSaveInstanceState writes them to the bundle and
 * onCreateDialog reads them back, because a fragment the system recreates starts with these fields
 * at 0.
 */
package com.tellania.iperform.auditions.edit;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

public class DatePickerFragment extends DialogFragment {
	private int year, month, day;

	public static DatePickerFragment newInstance(Fragment theTarget, int year,
			int month, int day) {
		DatePickerFragment result = new DatePickerFragment();
		result.setTargetFragment(theTarget, 0);
		result.year = year;
		result.month = month;
		result.day = day;
		return result;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Only a bundle that holds "year" counts as saved state. The three keys are then removed
		// from it.
		if ((savedInstanceState != null)
				&& (savedInstanceState.containsKey("year"))) {
			this.year = savedInstanceState.getInt("year");
			this.month = savedInstanceState.getInt("month");
			this.day = savedInstanceState.getInt("day");
			savedInstanceState.remove("year");
			savedInstanceState.remove("month");
			savedInstanceState.remove("day");
		}

		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(getActivity(),
				(DatePickerDialog.OnDateSetListener) getTargetFragment(), year,
				month, day);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("year", this.year);
		savedInstanceState.putInt("month", this.month);
		savedInstanceState.putInt("day", this.day);
	}

}
