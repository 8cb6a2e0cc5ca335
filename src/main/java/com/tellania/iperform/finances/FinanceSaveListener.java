/*
 * Handles clicks on a save control by calling the finance edit activity's save method, where all
 * saving is done.
 */
package com.tellania.iperform.finances;

import android.view.View;

class FinanceSaveListener implements View.OnClickListener {
	private final FinanceEditActivity editActivity;
	final FinanceEditActivity activity;
	
	FinanceSaveListener(final FinanceEditActivity activity, final FinanceEditActivity editActivity) {
		this.activity = activity;
		this.editActivity = editActivity;
	}

	public void onClick(View v) {
		editActivity.save();
	}
}
