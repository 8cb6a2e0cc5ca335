/*
 * Moves the help flipper back one page, using the mirror-image animations of the next button: in
 * from the left, out to the right.
 */
package com.tellania.iperform.help;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {
	final HelpIntroActivity activity;
	
	PreviousClickListener(final HelpIntroActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
    	// set the animations
   		activity.flipper.setInAnimation(activity.slideInLeft);
   		activity.flipper.setOutAnimation(activity.slideOutRight);
    	
    	// switch to the previous screen
    	activity.flipper.showPrevious();
	}
}
