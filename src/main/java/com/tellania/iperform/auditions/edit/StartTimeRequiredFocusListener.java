/*
 * Handles OK on the "enter a start time first" alert: it reaches the main fragment through its
 * owner, focuses the start-time field, then cancels the alert.
 */
package com.tellania.iperform.auditions.edit;

import android.content.DialogInterface;

class StartTimeRequiredFocusListener implements DialogInterface.OnClickListener {
	final TimeFieldClickListener owner;
	
	StartTimeRequiredFocusListener(TimeFieldClickListener theOwner)
	{
		this.owner =theOwner;
	}

	public void onClick(DialogInterface theDialog, int theArg1) {
		owner.fragment.startTimePicker.requestFocus();
		theDialog.cancel();
	}
}
