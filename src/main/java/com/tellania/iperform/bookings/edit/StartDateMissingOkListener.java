/*
 * OK button of the alert ToTimeClickListener shows for an empty start time: it reaches the edit
 * fragment through that listener, focuses the end-time field and closes the alert.
 */
package com.tellania.iperform.bookings.edit;

import android.content.DialogInterface;

class StartDateMissingOkListener implements DialogInterface.OnClickListener {
	final ToTimeClickListener listener;
	
	StartDateMissingOkListener(ToTimeClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.fragment.toTimeField.requestFocus();
		dialog.cancel();
	}
}
