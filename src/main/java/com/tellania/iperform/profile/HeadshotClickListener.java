/*
 * Tapping the headshot saves the form to preferences, so onResume can restore it, then opens the
 * picture picker.
 */
package com.tellania.iperform.profile;

import android.view.View;

class HeadshotClickListener implements View.OnClickListener {
	final TalkUpProfileFragment profile;
	
	HeadshotClickListener(TalkUpProfileFragment profile){
		this.profile = profile;
	}
	@Override
    public void onClick(View v) {
		profile.saveProfile();
		profile.selectPicture();
	}
}
