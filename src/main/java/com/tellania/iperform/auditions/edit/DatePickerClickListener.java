/*
 * Opens the date picker for the audition date. It first points the fragment's pendingDatePicker at
 * that field, so onDateSet writes there, and seeds the picker with the fragment's year, month and
 * day.
 */
package com.tellania.iperform.auditions.edit;

import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

class DatePickerClickListener implements View.OnClickListener {

    final AuditionEditMainFragment owner;

    DatePickerClickListener(AuditionEditMainFragment owner) {
        this.owner = owner;
    }

    //  call and display the date picker
    @Override
    public void onClick(View v) {
        Log.d("AuditionEditMainFragment", "Date button clicked");
        owner.pendingDatePicker = owner.startDatePicker;
        FragmentTransaction ft = owner.getActivity().getSupportFragmentManager().beginTransaction();
        DatePickerFragment.newInstance(owner.self, owner.year, owner.month, owner.day).show(ft, "dialog");
    }   // on Click
}
