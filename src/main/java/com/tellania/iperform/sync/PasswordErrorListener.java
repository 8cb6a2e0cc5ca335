/*
 * Handles OK on the empty-password alert: it moves focus back to the password field and then
 * closes the alert, so the user can type the missing password at once.
 */
package com.tellania.iperform.sync;

import android.content.DialogInterface;

class PasswordErrorListener implements DialogInterface.OnClickListener {
	final SyncClickListener syncClickListener;

	PasswordErrorListener(SyncClickListener syncClickListener) {
		this.syncClickListener = syncClickListener;
	}

	public void onClick(DialogInterface dialog, int which) {
		syncClickListener.activity.passwordField.requestFocus();
		dialog.cancel();
	}
}
