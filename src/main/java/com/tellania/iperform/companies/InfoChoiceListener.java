/*
 * Stores each tick or untick in the info dialog directly into the activity's infoChecked array at
 * the clicked item's index.
 */
package com.tellania.iperform.companies;

import android.content.DialogInterface;

class InfoChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	CompanyEditActivity activity;
	
	InfoChoiceListener(CompanyEditActivity activity) {
		this.activity  = activity;
	}
	
	
	public void onClick(DialogInterface dialog,
			int which, boolean isChecked) {
		activity.infoChecked[which] = isChecked;
	}

}
