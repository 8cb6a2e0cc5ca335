/*
 * Dialog button handler for the finance edit activity that moves focus back to the amount field
 * and then cancels the dialog.
 */
package com.tellania.iperform.finances;

import android.content.DialogInterface;

class FinanceDialogCancelListener implements DialogInterface.OnClickListener {
	final FinanceEditActivity activity;
	
	FinanceDialogCancelListener(final FinanceEditActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int whichButton) {
		activity.amountText.requestFocus();
		dialog.cancel();
	}
}
