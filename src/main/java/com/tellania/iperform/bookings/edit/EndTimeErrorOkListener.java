/*
 * OK button of the alert that onTimeSet shows for an end time earlier than the start time: it
 * focuses the start-time field and closes the alert.
 */
package com.tellania.iperform.bookings.edit;

import android.content.DialogInterface;

class EndTimeErrorOkListener implements DialogInterface.OnClickListener {
	final ScheduleEditDialogFragment fragment;
	
	EndTimeErrorOkListener(ScheduleEditDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.fromTimeField.requestFocus();
		dialog.cancel();
	}
}
