/*
 * Serves as the OK button of the "no phone number" alert for the mobile row; cancelling closes the
 * alert.
 */
package com.tellania.iperform.contacts;

import android.content.DialogInterface;

class MobileDialogDismissListener implements DialogInterface.OnClickListener {
	final ContactActionClickListener owner;
	MobileDialogDismissListener(final ContactActionClickListener outer) {
		owner = outer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
