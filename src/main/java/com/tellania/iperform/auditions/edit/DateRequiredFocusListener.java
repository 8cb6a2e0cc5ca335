/*
 * Handles OK on the "enter a date first" alert: it focuses the owner fragment's start-date field,
 * then cancels the alert.
 */
package com.tellania.iperform.auditions.edit;

import android.content.DialogInterface;

class DateRequiredFocusListener implements DialogInterface.OnClickListener {
	final TimeFieldClickListener owner;
	
	DateRequiredFocusListener(TimeFieldClickListener theOwner)
	{
		this.owner = theOwner;
	}

	public void onClick(DialogInterface theDialog, int theArg1) {
		owner.fragment.startDatePicker.requestFocus();
		theDialog.cancel();
	}
}
