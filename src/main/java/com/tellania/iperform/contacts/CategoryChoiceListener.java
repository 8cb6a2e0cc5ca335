/*
 * Records each tick or untick in the category dialog into categoryChecked at the tapped position,
 * for CategoriesDismissListener to read.
 */
package com.tellania.iperform.contacts;

import android.content.DialogInterface;

class CategoryChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	
	final ContactEditActivity activity;
	
	CategoryChoiceListener(ContactEditActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(
			DialogInterface dialog,
			int which,
			boolean isChecked) {
		activity.categoryChecked[which] = isChecked;
	}
}
