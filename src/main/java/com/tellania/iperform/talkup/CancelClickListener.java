/*
 * Dialog button handler that cancels the dialog whose button was pressed, whatever button index it
 * reports.
 */
package com.tellania.iperform.talkup;

import android.content.DialogInterface;

/**
 * Cancel event for dialog interfaces.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	final TalkUpActivity activity;
	
	CancelClickListener(TalkUpActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
