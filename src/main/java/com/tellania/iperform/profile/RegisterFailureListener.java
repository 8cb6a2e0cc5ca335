/*
 * Dismisses the registration-failure alert when OK is pressed and leaves the sign-up screen as it
 * was.
 */
package com.tellania.iperform.profile;

import android.content.DialogInterface;

class RegisterFailureListener implements DialogInterface.OnClickListener {
    final RegisterTask owner;

    RegisterFailureListener(RegisterTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
