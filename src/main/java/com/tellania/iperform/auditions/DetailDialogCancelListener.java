/*
 * Cancels the detail screen's dialog when its button is pressed, whichever button was pressed.
 */
package com.tellania.iperform.auditions;

import android.content.DialogInterface;

class DetailDialogCancelListener implements DialogInterface.OnClickListener {
	final AuditionDetailActivity activity;
	DetailDialogCancelListener(AuditionDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}	
}
