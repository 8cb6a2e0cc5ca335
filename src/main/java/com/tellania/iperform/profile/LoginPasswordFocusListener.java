/*
 * Button handler for the empty-password alert of the login form: reaches the password field
 * through the login listener, focuses it and dismisses the dialog.
 */
package com.tellania.iperform.profile;

import android.content.DialogInterface;

class LoginPasswordFocusListener implements DialogInterface.OnClickListener {
	final LoginButtonListener loginListener;

	LoginPasswordFocusListener(LoginButtonListener	loginListener) {
	this.loginListener = loginListener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    loginListener.profile.passwordText.requestFocus();
		dialog.cancel();
	}
}
