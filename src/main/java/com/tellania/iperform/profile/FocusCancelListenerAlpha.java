package com.tellania.iperform.profile;

import android.content.DialogInterface;
import android.widget.EditText;

class FocusCancelListenerAlpha implements DialogInterface.OnClickListener {
    private final EditText editText;
    final TalkUpProfileFragment owner;

    FocusCancelListenerAlpha(TalkUpProfileFragment owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        editText.requestFocus();
        dialogInterface.cancel();
    }
}
