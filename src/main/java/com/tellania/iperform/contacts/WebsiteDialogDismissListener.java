/*
 * Serves as the OK button of the "no website" alert in ContactActionClickListener; cancelling
 * closes it and notifies any cancel listener.
 */
package com.tellania.iperform.contacts;

import android.content.DialogInterface;

class WebsiteDialogDismissListener implements DialogInterface.OnClickListener {
	final ContactActionClickListener owner;
	WebsiteDialogDismissListener(final ContactActionClickListener outer) {
		owner = outer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
};
