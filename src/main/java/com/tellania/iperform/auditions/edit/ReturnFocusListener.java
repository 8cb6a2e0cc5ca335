/*
 * Dialog button handler: it reaches the start-date field through its owner's owner, focuses it,
 * then cancels the dialog.
 */
package com.tellania.iperform.auditions.edit;

import android.content.DialogInterface;

class ReturnFocusListener implements DialogInterface.OnClickListener {
	final TimeClickListener owner;
	ReturnFocusListener(TimeClickListener theOwner)
	{
		this.owner = theOwner;
	}

	@Override
	public void onClick(DialogInterface theDialog, int theArg1) {
		owner.owner.startDatePicker.requestFocus();
		theDialog.cancel();
		
	}
}
