/*
 * When the category dialog closes, rebuilds the categories field from the flags
 * CategoryChoiceListener set, joining the checked names with commas.
 */
package com.tellania.iperform.contacts;

import android.content.DialogInterface;
import android.widget.TextView;

import com.tellania.iperform.R;

class CategoriesDismissListener implements DialogInterface.OnDismissListener {
 
  final ContactEditActivity activity;

  CategoriesDismissListener(ContactEditActivity activity) {
    this.activity = activity;
  }

  public void onDismiss(DialogInterface dialog) {
    StringBuffer buffer;

    buffer = new StringBuffer();

    for (int i = 0; i < activity.categoryChecked.length; i += 1) {
      if (activity.categoryChecked[i]) {
        // A separator goes only between names, so checking positions 0 and 2 gives "name0, name2"
        // with no trailing comma.
        if (buffer.length() > 0) {
          buffer.append(", ");
        }

        buffer.append(activity.categoryNames.get(i));
      }
    }

    ((TextView)activity.findViewById(R.id.categories)).setText(buffer.toString());
  }
}
