/*
 * Forwards a click on the dashboard's bookings button to iPerformActivity.openBookings, after
 * logging the click under the "Home" tag.
 */
package com.tellania.iperform;

import android.util.Log;
import android.view.View;

class BookingsClickListener implements View.OnClickListener {
	BookingsClickListener(iPerformActivity activity) {
	   this.activity = activity;
	}

	final iPerformActivity activity;

	@Override
	public void onClick(View view) {
	   Log.d("Home", "Bookings button clicked");
	   activity.openBookings();
	}
}
