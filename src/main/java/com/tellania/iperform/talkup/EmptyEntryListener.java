package com.tellania.iperform.talkup;

import android.content.DialogInterface;

/**
 * Callback for the dialog shown when the user tries to post an empty message.
 */
class EmptyEntryListener implements DialogInterface.OnClickListener {
	final TalkUpEntry entry;
	
	EmptyEntryListener(TalkUpEntry e)
	{
		entry = e;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Focus returns to the entry field so the user can type again.
		entry.entryText.requestFocus();
		dialog.cancel();
	}
	
}
