/*
 * Cancels the no-address dialog when its OK button is pressed, whichever button was pressed.
 */
package com.tellania.iperform.auditions;

import android.content.DialogInterface;

class MapDialogCancelListener implements DialogInterface.OnClickListener {
	final MapButtonListener owner;
	MapDialogCancelListener(final MapButtonListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
