/*
 * Dialog button handler that puts focus back on the given field, then cancels the dialog.
 */
package com.tellania.iperform.profile;

import android.content.DialogInterface;
import android.widget.EditText;

class SignupConfirmFocusListener implements DialogInterface.OnClickListener {
    final TalkUpProfileFragment owner;
    private final EditText editText;

    SignupConfirmFocusListener(TalkUpProfileFragment owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Focus is requested before cancelling, whichever button was pressed.
        editText.requestFocus();
        dialogInterface.cancel();
    }
}
