/*
 * Switches to the login screen by hiding the main and signup layouts and showing the login layout;
 * onResume attaches it to the signup cancel button.
 */
package com.tellania.iperform.profile;

import android.view.View;

class ShowLoginListener implements View.OnClickListener {
	final TalkUpProfileFragment profile;
	
	ShowLoginListener(TalkUpProfileFragment profile){
		this.profile = profile;
	}
	@Override
    public void onClick(View v) {
		profile.mainLayout.setVisibility(android.view.View.GONE);
		profile.signupLayout.setVisibility(android.view.View.GONE);
		profile.loginLayout.setVisibility(android.view.View.VISIBLE);
    }
}
