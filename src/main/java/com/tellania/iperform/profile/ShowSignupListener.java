/*
 * Switches to the signup screen by hiding the main and login layouts and showing the signup
 * layout; onResume attaches it to the new-account button.
 */
package com.tellania.iperform.profile;

import android.view.View;

class ShowSignupListener implements View.OnClickListener {
	final TalkUpProfileFragment profile;

	ShowSignupListener(TalkUpProfileFragment profile){
		this.profile = profile;
	}
	@Override
    public void onClick(View v) {
		profile.mainLayout.setVisibility(android.view.View.GONE);
		profile.loginLayout.setVisibility(android.view.View.GONE);
		profile.signupLayout.setVisibility(android.view.View.VISIBLE);
    }
}
