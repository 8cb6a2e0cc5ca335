/*
 * When OK is pressed in the registration-success alert, it closes the alert and shows the
 * fragment's main layout instead of the login and sign-up layouts. It then reloads the profile
 * from the database, which RegisterTask has just filled, reaching the fragment through the task's
 * owner.
 */
package com.tellania.iperform.profile;

import android.content.DialogInterface;
import android.view.View;

class RegisterSuccessListener implements DialogInterface.OnClickListener {
    final RegisterTask owner;

    RegisterSuccessListener(RegisterTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        this.owner.owner.mainLayout.setVisibility(View.VISIBLE);
        this.owner.owner.loginLayout.setVisibility(View.GONE);
        this.owner.owner.signupLayout.setVisibility(View.GONE);
        this.owner.owner.loadProfileFromDatabase();
    }
}
