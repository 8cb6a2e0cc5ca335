package com.tellania.iperform;

import android.util.Log;
import android.view.View;

/**
 * Click handler for the home Mileage button: logs, then calls openMileage.
 */
class MileageClickListener implements View.OnClickListener {
	MileageClickListener(iPerformActivity activity) {
	   this.activity = activity;
	}

	final iPerformActivity activity;

	@Override
	public void onClick(View view) {
	   Log.d("Home", "Mileage button clicked");
	   activity.openMileage();
	}
}
