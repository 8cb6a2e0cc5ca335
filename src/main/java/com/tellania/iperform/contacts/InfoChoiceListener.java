/*
 * Stores each tick or untick in the info dialog into infoChecked at the tapped position, for
 * InfoDismissListener to read.
 */
package com.tellania.iperform.contacts;

import android.content.DialogInterface;

class InfoChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
 
  final ContactEditActivity activity;

  InfoChoiceListener(ContactEditActivity activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    activity.infoChecked[which] = isChecked;
  }
}
