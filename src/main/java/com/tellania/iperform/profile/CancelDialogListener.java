/*
 * Dismisses an alert dialog when its button is pressed, holding a reference to the login listener
 * that opened it.
 */
package com.tellania.iperform.profile;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final LoginButtonListener loginButtonListener;

	CancelDialogListener(LoginButtonListener	loginButtonListener) {
		this.loginButtonListener = loginButtonListener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
