/*
 * Handles the pick from the category screen's "New Contact" list: index 0 opens the individual
 * editor, 1 opens the company editor, and 2 builds a second dialog that lists phone contacts and
 * sends taps to ContactPickListener.
 */
package com.tellania.iperform.contacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import com.tellania.iperform.companies.CompanyEditActivity;
import com.tellania.iperform.util.LookupUtil;

class AddContactDialogListener implements DialogInterface.OnClickListener {
	final ContactsCategoryActivity owner;

	AddContactDialogListener(final ContactsCategoryActivity contactsCategoryActivity) {
		owner = contactsCategoryActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int selection) {
		// The choice dialog is closed first so it does not stay open under the screen or dialog
		// that follows.
		dialog.cancel();
		switch(selection) {
		case 0:
			owner.startActivity(new Intent(owner.self, ContactEditActivity.class));
			break;
		case 1:
			owner.startActivity(new Intent(owner.self, CompanyEditActivity.class));
			break;
		case 2:
			final AlertDialog.Builder builder = new AlertDialog.Builder(owner.self);
			builder.setTitle("New Contact");
			Cursor cursor = LookupUtil.queryContactNames(owner.self);
			int count = cursor.getCount();
			String[] names = new String[count];
			String[] ids = new String[count];
			int i = 0;
			// Row i of the cursor fills slot i of both arrays, so the index tapped in names finds
			// the matching id.
			while(cursor.moveToNext()) {
				ids[i] = cursor.getString(0);
				names[i] = cursor.getString(1);
				i++;
			}
			builder.setItems(names, new ContactPickListener(this, ids));
			builder.setPositiveButton("Done", new CancelClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();
			break;
		}
	}
}
