/*
 * Opens the contact editor for a phone contact tapped in the picker, passing "fromcontacts" as
 * true and the id stored at the tapped position of the ids array.
 */
package com.tellania.iperform.contacts;

import android.content.DialogInterface;
import android.content.Intent;

class ContactPickListener implements DialogInterface.OnClickListener {
	private final String[] ids;

	final AddContactDialogListener owner;
	
	ContactPickListener(final AddContactDialogListener addContactDialogListener, final String[] idList) {
		owner = addContactDialogListener;
		ids = idList;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int position) {
		// owner.owner is the category activity, which serves as the context for the new screen.
		Intent intent = new Intent(owner.owner.self, ContactEditActivity.class);
		intent.putExtra("fromcontacts", true);
		intent.putExtra("id", ids[position]);
		owner.owner.startActivity(intent);
	}
}
