/*
 * Opens the finance edit activity's date picker when the date button is clicked, by showing its
 * managed dialog with id 1.
 */
package com.tellania.iperform.finances;

import android.util.Log;
import android.view.View;

class FinanceDateButtonListener implements View.OnClickListener {
	final FinanceEditActivity activity;
	
	FinanceDateButtonListener(final FinanceEditActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		Log.d("FinanceEditAcvitity", "Date button clicked");

		// dialog id 1 is the date picker
		activity.showDialog(1);
	}
}
