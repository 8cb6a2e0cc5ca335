/*
 * Handles the Done button of the contact lookup dialog by cancelling that dialog without picking a
 * name.
 */
package com.tellania.iperform.contacts;

import android.content.DialogInterface;

class AddContactDoneListener implements DialogInterface.OnClickListener {
 
  final AddContactMenuListener owner;

  AddContactDoneListener(AddContactMenuListener owner) {
    this.owner = owner;
  }

  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
