/*
 * Logs a help-button click under the "Home" tag and calls iPerformActivity.openHelp, which starts
 * the help intro screen.
 */
package com.tellania.iperform;

import android.util.Log;
import android.view.View;

class HelpClickListener implements View.OnClickListener {
	HelpClickListener(iPerformActivity activity) {
	   this.activity = activity;
	}

	final iPerformActivity activity;

	@Override
	public void onClick(View view) {
	   Log.d("Home", "Help button clicked");
	   activity.openHelp();
	}
}
