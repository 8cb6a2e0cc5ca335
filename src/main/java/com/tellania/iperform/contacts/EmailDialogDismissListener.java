/*
 * Serves as the OK button of the "no email address" alert in ContactActionClickListener;
 * cancelling closes the alert and fires any cancel listener.
 */
package com.tellania.iperform.contacts;

import android.content.DialogInterface;

class EmailDialogDismissListener implements DialogInterface.OnClickListener {
	final ContactActionClickListener owner;
	EmailDialogDismissListener(final ContactActionClickListener outer) {
		owner = outer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
};
