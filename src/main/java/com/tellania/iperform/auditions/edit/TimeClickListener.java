/*
 * Opens the time picker for the audition start time, pointing pendingTimePicker at that field and
 * seeding the picker with the fragment's hour and minute.
 */
package com.tellania.iperform.auditions.edit;

import android.app.AlertDialog;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

class TimeClickListener implements View.OnClickListener {

    final AuditionEditMainFragment owner;

    TimeClickListener(AuditionEditMainFragment owner) {
        this.owner = owner;
    }

    //  call and display the time picker
    @Override
    public void onClick(View v) {
        // A date is required first because onTimeSet parses each time together with the audition
        // date text to compare start and end.
        if(owner.startDatePicker.getText().length() == 0) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(owner.getActivity());
            dialogBuilder.setMessage("You must enter a date first");
            AlertDialog.OnClickListener listener = new ReturnFocusListener(this);
            dialogBuilder.setNegativeButton("OK", listener);
            dialogBuilder.show();
        } else {
            owner.pendingTimePicker = owner.startTimePicker;
            FragmentTransaction ft = owner.getActivity().getSupportFragmentManager().beginTransaction();
            TimePickerFragment.newInstance(owner.self, owner.hour, owner.minute).show(ft, "dialog");
        }
    }
}
