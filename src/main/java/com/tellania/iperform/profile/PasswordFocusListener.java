/*
 * Focuses the fragment's passwordText field, then dismisses the dialog; signUp attaches it to its
 * short-password alert.
 */
package com.tellania.iperform.profile;

import android.content.DialogInterface;

class PasswordFocusListener implements DialogInterface.OnClickListener {
	final TalkUpProfileFragment profile;

	PasswordFocusListener(TalkUpProfileFragment profile){
		this.profile = profile;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		profile.passwordText.requestFocus();
		dialog.cancel();
	}

}
