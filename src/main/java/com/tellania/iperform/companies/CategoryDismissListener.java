/*
 * When the category dialog closes, rebuilds the categories label from the activity's tick array
 * and name list.
 */
package com.tellania.iperform.companies;

import android.content.DialogInterface;
import android.widget.TextView;

import com.tellania.iperform.R;

class CategoryDismissListener implements DialogInterface.OnDismissListener {

	CompanyEditActivity activity;
	
	CategoryDismissListener(CompanyEditActivity activity) {
		this.activity  = activity;
	}

	public void onDismiss(DialogInterface dialog) {

		StringBuffer categoryBuffer = new StringBuffer();

		// categoryNames is indexed in step with categoryChecked; for example, ticks
		// true,false,true over names A,B,C give "A, C", and no ticks give an empty label.
		for (int i = 0; i < activity.categoryChecked.length; i++) {

			if (activity.categoryChecked[i]) {
				if (categoryBuffer.length() > 0) {
					categoryBuffer.append(", ");
				}

				categoryBuffer.append(activity.categoryNames.get(i));
			}
		}

		((TextView) activity.findViewById(R.id.categories))
				.setText(categoryBuffer.toString());

	}

}
