package com.tellania.iperform.sync;

import android.content.DialogInterface;

/**
 * Closes the completion or failure alert and does nothing else.
 */
class SyncCompleteListener implements DialogInterface.OnClickListener {
	final SyncTask syncTask;
	
	SyncCompleteListener(SyncTask syncTask) {
		this.syncTask = syncTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
