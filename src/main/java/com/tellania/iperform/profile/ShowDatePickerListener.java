/*
 * Asks the detail activity to show its managed dialog with id 0 whenever the bound view is
 * clicked.
 */
package com.tellania.iperform.profile;

import android.view.View;

class ShowDatePickerListener implements View.OnClickListener {

	final HeadshotDetailActivity activity;
	
	ShowDatePickerListener(HeadshotDetailActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.showDialog(0);
	}
}
