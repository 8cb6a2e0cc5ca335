/*
 * Dismisses the missing-miles alert shown by MileageEditActivity.save and returns focus to the
 * miles field, so the user can type a value.
 */
package com.tellania.iperform.mileage;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener
{
    final MileageEditActivity activity;

    DialogCancelListener(MileageEditActivity editActivity)
    {
        this.activity = editActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.activity.milesView.requestFocus();
        dialog.cancel();
    }
}
