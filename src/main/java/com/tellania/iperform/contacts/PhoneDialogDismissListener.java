/*
 * Serves as the OK button of the "no phone number" alert for the main number row; it only cancels
 * the alert.
 */
package com.tellania.iperform.contacts;

import android.content.DialogInterface;

class PhoneDialogDismissListener implements DialogInterface.OnClickListener {
	final ContactActionClickListener owner;
	PhoneDialogDismissListener(final ContactActionClickListener outer) {
		owner = outer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
