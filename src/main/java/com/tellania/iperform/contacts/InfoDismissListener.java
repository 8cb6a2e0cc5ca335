/*
 * When the info dialog closes, writes the names of all checked info options into the info field as
 * a comma-separated list.
 */
package com.tellania.iperform.contacts;

import android.content.DialogInterface;
import android.widget.TextView;

import com.tellania.iperform.R;

class InfoDismissListener implements DialogInterface.OnDismissListener {
 
  final ContactEditActivity activity;

  InfoDismissListener(ContactEditActivity activity) {
    this.activity = activity;
  }

  public void onDismiss(DialogInterface dialog) {
    StringBuffer buffer;

    buffer = new StringBuffer();

    for (int i = 0; i < activity.infoChecked.length; i += 1) {
      if (activity.infoChecked[i]) {
        // The comma goes before every name but the first, so checking nothing leaves the field
        // empty.
        if (buffer.length() > 0) {
          buffer.append(", ");
        }

        buffer.append(activity.infoNames.get(i));
      }
    }

    ((TextView)activity.findViewById(R.id.info)).setText(buffer.toString());
  }
}
