package com.tellania.iperform.profile;

import android.content.DialogInterface;

class RegisterSuccessListener implements DialogInterface.OnClickListener {
    final RegisterTask owner;

    RegisterSuccessListener(RegisterTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        this.owner.owner.mainLayout.setVisibility(0);
        this.owner.owner.loginLayout.setVisibility(8);
        this.owner.owner.signupLayout.setVisibility(8);
        this.owner.owner.loadProfileFromDatabase();
    }
}
