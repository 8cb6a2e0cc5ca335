/*
 * Handles a click on the finance edit screen's cancel control by finishing that activity, so no
 * save step runs.
 */
package com.tellania.iperform.finances;

import android.view.View;

class FinanceCancelListener implements View.OnClickListener {
	private final FinanceEditActivity editActivity;
	final FinanceEditActivity activity;
	
	FinanceCancelListener(final FinanceEditActivity activity, final FinanceEditActivity editActivity) {
		this.activity = activity;
		this.editActivity = editActivity;
	}

	public void onClick(View v) {
		editActivity.finish();
	}
}
