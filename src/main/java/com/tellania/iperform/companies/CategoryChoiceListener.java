/*
 * Records each tick or untick in the category dialog straight into the activity's categoryChecked
 * array, at the index of the clicked item.
 */
package com.tellania.iperform.companies;

import android.content.DialogInterface;

class CategoryChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	
	CompanyEditActivity activity;
	
	CategoryChoiceListener(CompanyEditActivity activity) {
		this.activity  = activity;
	}

	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		activity.categoryChecked[which] = isChecked;
	}

}
