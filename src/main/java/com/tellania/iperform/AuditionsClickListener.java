/*
 * Forwards a click on the dashboard's auditions button to iPerformActivity.openAuditions, after
 * logging the click under the "Home" tag.
 */
package com.tellania.iperform;

import android.util.Log;
import android.view.View;

class AuditionsClickListener implements View.OnClickListener {
	AuditionsClickListener(iPerformActivity activity) {
	   this.activity = activity;
	}

	final iPerformActivity activity;

	@Override
	public void onClick(View view) {
	   Log.d("Home", "Auditions button clicked");
	   activity.openAuditions();
	}
}
