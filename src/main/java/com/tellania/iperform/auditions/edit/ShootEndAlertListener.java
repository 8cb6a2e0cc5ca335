/*
 * OK handler for the alert shown when a shoot end is picked before any start. It moves focus to
 * the shoot start field, then cancels the dialog.
 */
package com.tellania.iperform.auditions.edit;

import android.content.DialogInterface;

class ShootEndAlertListener implements DialogInterface.OnClickListener {

    final ShootEndClickListener owner;

    ShootEndAlertListener(ShootEndClickListener owner) {
        this.owner = owner;
    }

    //  return focus to start date picker and exit
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.shootStartPicker.requestFocus();
        dialog.cancel();
    }
}
