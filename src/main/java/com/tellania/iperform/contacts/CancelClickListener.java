/*
 * Closes its dialog by cancelling it; it serves as the "Done" button of the phone-contact picker.
 */
package com.tellania.iperform.contacts;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final AddContactDialogListener owner;
	
	CancelClickListener(final AddContactDialogListener addContactDialogListener) {
		owner = addContactDialogListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
