/*
 * Moves input focus to the first-name field, then closes the dialog whose button was pressed.
 */
package com.tellania.iperform.contacts;

import android.content.DialogInterface;
import android.widget.TextView;

import com.tellania.iperform.R;

class FirstNameFocusListener implements DialogInterface.OnClickListener {
  
  final ContactEditActivity activity;
  
  FirstNameFocusListener(ContactEditActivity activity) {
    this.activity = activity;
  }
    
  public void onClick(DialogInterface dialog, int id) {
    ((TextView)activity.findViewById(R.id.firstname)).requestFocus();
    dialog.cancel();
  }
}
