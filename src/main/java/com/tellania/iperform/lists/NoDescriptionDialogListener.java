/*
 * Handles the OK button of the missing-description alert by putting focus back on the description
 * field, then cancelling the dialog.
 */
package com.tellania.iperform.lists;

import android.content.DialogInterface;

class NoDescriptionDialogListener implements DialogInterface.OnClickListener {
	final ListEditActivity activity;
	
	NoDescriptionDialogListener(final ListEditActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int whichButton) {
		activity.descriptionEdit.requestFocus();
		dialog.cancel();
	}
}
