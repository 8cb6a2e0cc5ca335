package com.tellania.iperform.finances;

import android.view.View;

/**
 * Saves through the second constructor argument.
 */
class FinanceSaveListener implements View.OnClickListener {
	private final FinanceEditActivity editActivity;
	final FinanceEditActivity activity;
	
	FinanceSaveListener(final FinanceEditActivity value, final FinanceEditActivity value2) {
		activity = value;
		editActivity = value2;
	}

	public void onClick(View v) {
		editActivity.save();
	}
}
