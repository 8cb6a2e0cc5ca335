/*
 * Handles the cancel button of the category pick dialog by cancelling the dialog; ticks already
 * stored in the activity's array stay as they are.
 */
package com.tellania.iperform.companies;

import android.content.DialogInterface;

class CategoryCancelListener implements DialogInterface.OnClickListener {

	CompanyEditActivity activity;
	
	CategoryCancelListener(CompanyEditActivity activity) {
		this.activity  = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
