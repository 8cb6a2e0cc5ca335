/*
 * Handles a button by doing nothing; the AlertDialog's own button handling still dismisses the
 * dialog.
 */
package com.tellania.iperform.contacts;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final ContactDetailActivity owner;
	
	NoOpClickListener(final ContactDetailActivity contactDetailActivity) {
		owner = contactDetailActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
