/*
 * Handles the button of the invalid-email alert shown by signUp: it moves focus back to the email
 * field, then dismisses the dialog.
 */
package com.tellania.iperform.profile;

import android.content.DialogInterface;
import android.widget.EditText;

class EmailFocusListener implements DialogInterface.OnClickListener {
	final TalkUpProfileFragment profile;
	private final EditText emailText;

	EmailFocusListener (TalkUpProfileFragment profile, EditText emailText){
		this.profile = profile;
		this.emailText = emailText; 
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		emailText.requestFocus();
		dialog.cancel();
	}

}
