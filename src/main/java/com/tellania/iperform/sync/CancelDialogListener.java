/*
 * Closes the alert it is attached to, such as SyncActivity's no-connection notice, and does
 * nothing else.
 */
package com.tellania.iperform.sync;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final SyncActivity activity;

	CancelDialogListener(SyncActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
