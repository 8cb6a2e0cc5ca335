/*
 * Shows a time picker in AM/PM form, because the false argument turns off the 24-hour view. The
 * result goes straight to the target fragment, which must implement
 * TimePickerDialog.OnTimeSetListener. newInstance seeds hour and minute, and onSaveInstanceState
 * stores them. onCreateDialog reads them back when the system recreates the fragment, whose fields
 * would otherwise start at 0.
 */
package com.tellania.iperform.auditions.edit;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

public final class TimePickerFragment extends DialogFragment {

	private int hour;
	private int minute;

	public static TimePickerFragment newInstance(Fragment theTarget, int hour,
			int minute) {
		TimePickerFragment result = new TimePickerFragment();
		result.setTargetFragment(theTarget, 0);
		result.hour = hour;
		result.minute = minute;
		return result;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Only a bundle holding "hour" counts as saved state. Both keys are then removed from it.
		if ((savedInstanceState != null)
				&& (savedInstanceState.containsKey("hour"))) {
			this.hour = savedInstanceState.getInt("hour");
			this.minute = savedInstanceState.getInt("minute");
			savedInstanceState.remove("hour");
			savedInstanceState.remove("minute");
		}

		// Create a new instance of TimePickerDialog and return it
		return new TimePickerDialog(getActivity(),
				(TimePickerDialog.OnTimeSetListener) getTargetFragment(), hour,
				minute, false);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("hour", this.hour);
		savedInstanceState.putInt("minute", this.minute);

	}

}
