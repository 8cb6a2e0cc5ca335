/*
 * Forwards a press of the signup button to the fragment's signUp, which validates the form and
 * registers.
 */
package com.tellania.iperform.profile;

import android.view.View;

class SignupButtonListener implements View.OnClickListener {
	final TalkUpProfileFragment profile;

	SignupButtonListener(TalkUpProfileFragment profile){
		this.profile = profile;
	}
	@Override
    public void onClick(View v) {
		profile.signUp();
	}

}
