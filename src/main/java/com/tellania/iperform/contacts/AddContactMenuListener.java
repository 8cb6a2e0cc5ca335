/*
 * Responds to a choice in the add-contact menu by opening the contact editor, the company editor,
 * or a picker of names loaded through LookupUtil. The picker keeps ids and names in parallel
 * arrays so that NewContactIdListener can map a tapped row back to its id, and
 * AddContactDoneListener closes it.
 */
package com.tellania.iperform.contacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import com.tellania.iperform.companies.CompanyEditActivity;
import com.tellania.iperform.util.LookupUtil;

class AddContactMenuListener implements DialogInterface.OnClickListener {
 
  final ContactsActivity activity;

  AddContactMenuListener(ContactsActivity activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();

    // Cases follow the menu's item order; any other index does nothing beyond the cancel above.
    switch (which) {
    case 0:
      activity.startActivity(new Intent(activity.self, ContactEditActivity.class));
      break;

    case 1:
      activity.startActivity(new Intent(activity.self, CompanyEditActivity.class));
      break;

    case 2:
        AlertDialog.Builder lookupDialog;
        Cursor cur;
        String[] names;
        String[]ids;
        int idx;

        lookupDialog = new AlertDialog.Builder(activity.self);
        lookupDialog.setTitle("New Contact");
        
        cur = LookupUtil.queryContactNames(activity.self);
        // Both arrays are sized from the row count so each cursor row fills one slot: column 0
        // supplies the id and column 1 the shown name.
        names = new String[cur.getCount()];
        ids = new String[cur.getCount()];
        
        idx = 0;
        
        while (cur.moveToNext()) {
            ids[idx] = cur.getString(0);
            names[idx] = cur.getString(1);
            idx += 1;
        }
        
        lookupDialog.setItems(names, new NewContactIdListener(this, ids));
        lookupDialog.setPositiveButton("Done", new AddContactDoneListener(this));
        lookupDialog.create().show();
      break;
    }
  }
}
