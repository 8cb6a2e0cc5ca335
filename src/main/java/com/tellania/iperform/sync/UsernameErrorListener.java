/*
 * Handles OK on the empty-username alert: it moves focus back to the username field and then
 * closes the alert, so the user can type the missing name at once.
 */
package com.tellania.iperform.sync;

import android.content.DialogInterface;

class UsernameErrorListener implements DialogInterface.OnClickListener {
	final SyncClickListener clickListener;

	UsernameErrorListener(SyncClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void onClick(DialogInterface dialog, int which) {
		clickListener.activity.userIdField.requestFocus();
		dialog.cancel();
	}
}
