package com.tellania.iperform.contacts;

import android.content.DialogInterface;

/**
 * Cancels the info dialog on its button press, keeping any flags InfoChoiceListener already
 * recorded.
 */
class InfoCancelListener implements DialogInterface.OnClickListener {
 
  final ContactEditActivity activity;

  InfoCancelListener(ContactEditActivity activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
  }
}
