/*
 * Cancels the category dialog on its button press; flags already set by CategoryChoiceListener
 * stay as they are.
 */
package com.tellania.iperform.contacts;

import android.content.DialogInterface;

class CategoryCancelListener implements DialogInterface.OnClickListener {
 
  final ContactEditActivity activity;

  CategoryCancelListener(ContactEditActivity activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
  }
}
