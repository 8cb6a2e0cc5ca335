/*
 * Opens the contact editor for a name picked in the lookup dialog, passing a fromcontacts flag and
 * the matching id.
 */
package com.tellania.iperform.contacts;

import android.content.DialogInterface;
import android.content.Intent;

class NewContactIdListener implements DialogInterface.OnClickListener {

  final AddContactMenuListener owner;
  private final String[] ids;

  NewContactIdListener(AddContactMenuListener owner,String[] ids) {
    this.owner = owner;
    this.ids = ids;
  }

  public void onClick(DialogInterface dialog, int which) {
    Intent intent;
    intent = new Intent(owner.activity.self,ContactEditActivity.class);
    intent.putExtra("fromcontacts", true);
    // The tapped index reads ids, which AddContactMenuListener filled in the same order as the
    // shown names.
    intent.putExtra("id", ids[which]);
    owner.activity.startActivity(intent);
  }
}
