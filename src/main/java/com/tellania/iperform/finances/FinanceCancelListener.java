package com.tellania.iperform.finances;

import android.view.View;

/**
 * Closes the edit screen through the second constructor argument without saving.
 */
class FinanceCancelListener implements View.OnClickListener {
	private final FinanceEditActivity editActivity;
	final FinanceEditActivity activity;
	
	FinanceCancelListener(final FinanceEditActivity value, final FinanceEditActivity value2) {
		activity = value;
		editActivity = value2;
	}

	public void onClick(View v) {
		editActivity.finish();
	}
}
