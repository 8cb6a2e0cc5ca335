/*
 * Dialog button handler that moves focus to its text field and cancels the dialog.
 */
package com.tellania.iperform.profile;

import android.content.DialogInterface;
import android.widget.EditText;

class SignupNicknameFocusListener implements DialogInterface.OnClickListener {
    private final EditText editText;
    final TalkUpProfileFragment owner;

    SignupNicknameFocusListener(TalkUpProfileFragment owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is not consulted, so any button refocuses the field.
        editText.requestFocus();
        dialogInterface.cancel();
    }
}
