/*
 * Button handler for the failed-login alert in attemptLogin: focuses the login nickname field,
 * then dismisses the dialog.
 */
package com.tellania.iperform.profile;

import android.content.DialogInterface;

class NicknameFocusListener implements DialogInterface.OnClickListener {
	final TalkUpProfileFragment profile;

	NicknameFocusListener(TalkUpProfileFragment profile){
		this.profile = profile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		profile.nicknameText.requestFocus();
		dialog.cancel();
	}

}
