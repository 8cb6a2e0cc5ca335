/*
 * Button handler for the empty-nickname alert of the login form: reaches the nickname field
 * through the login listener, focuses it and dismisses the dialog.
 */
package com.tellania.iperform.profile;

import android.content.DialogInterface;

class LoginNicknameFocusListener implements DialogInterface.OnClickListener {
	final LoginButtonListener loginListener;
	LoginNicknameFocusListener(LoginButtonListener loginListener){
	this.loginListener = loginListener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    loginListener.profile.nicknameText.requestFocus();
		dialog.cancel();
	}

}
