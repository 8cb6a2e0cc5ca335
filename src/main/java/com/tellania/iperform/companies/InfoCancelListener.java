/*
 * Handles the cancel button of the info pick dialog by cancelling it; ticks already written to
 * infoChecked are not rolled back.
 */
package com.tellania.iperform.companies;

import android.content.DialogInterface;

class InfoCancelListener implements DialogInterface.OnClickListener {

	CompanyEditActivity activity ;
	
	InfoCancelListener(CompanyEditActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog,
			int whichButton) {
		dialog.cancel(); 
	}

}
