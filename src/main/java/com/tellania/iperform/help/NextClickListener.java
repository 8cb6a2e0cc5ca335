/*
 * Advances the help flipper one page, sliding the new page in from the right and the old one out
 * to the left.
 */
package com.tellania.iperform.help;

import android.view.View;

class NextClickListener implements View.OnClickListener {
	final HelpIntroActivity activity;
	
	NextClickListener(final HelpIntroActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
    	// set the animations
   		activity.flipper.setInAnimation(activity.slideInRight);
   		activity.flipper.setOutAnimation(activity.slideOutLeft);
    	
    	// switch to the next screen
    	activity.flipper.showNext();
	}
}
