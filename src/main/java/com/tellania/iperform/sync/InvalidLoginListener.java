/*
 * Closes the invalid username or password alert that SyncTask shows after a rejected login.
 */
package com.tellania.iperform.sync;

import android.content.DialogInterface;

class InvalidLoginListener implements DialogInterface.OnClickListener {
	final SyncTask syncTask;
	
	InvalidLoginListener(SyncTask syncTask) {
		this.syncTask = syncTask;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
