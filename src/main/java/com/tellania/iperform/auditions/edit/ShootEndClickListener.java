/*
 * Opens the date picker for the shoot end date, pointing pendingDatePicker at that field, but only
 * once a shoot start date exists. Otherwise it shows an alert whose OK button returns focus to the
 * start field.
 */
package com.tellania.iperform.auditions.edit;

import android.app.AlertDialog;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

class ShootEndClickListener implements View.OnClickListener {

    final AuditionEditMainFragment owner;

    ShootEndClickListener(AuditionEditMainFragment owner) {
        this.owner = owner;
    }

    //  call and display the date picker
    @Override
    public void onClick(View v) {
        Log.d("AuditionEditMainFragment", "Shoot End button clicked");
        // The start date must come first because onDateSet compares the picked end date against
        // the start field's text.
        if(owner.shootStartPicker.getText().length() == 0) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(owner.getActivity());
            dialogBuilder.setMessage("You must enter the project's start date first");
            AlertDialog.OnClickListener listener = new ShootEndAlertListener(this);
            dialogBuilder.setNegativeButton("OK", listener);
            dialogBuilder.show();
        } else {
            owner.pendingDatePicker = owner.shootEndPicker;
            FragmentTransaction ft = owner.getActivity().getSupportFragmentManager().beginTransaction();
            DatePickerFragment.newInstance(owner.self, owner.year, owner.month, owner.day).show(ft, "dialog");
        }
    }   // on Click
}
