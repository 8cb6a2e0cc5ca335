/*
 * Save button handler that hands the whole save, including closing the dialog, to the edit
 * fragment's save().
 */
package com.tellania.iperform.bookings.edit;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
	final ScheduleEditDialogFragment fragment;
	
	SaveClickListener(ScheduleEditDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.save();
	}
}
