/*
 * Opens the date picker for the shoot start date with no precondition, pointing pendingDatePicker
 * at that field. onDateSet then checks the choice against any shoot end already entered.
 */
package com.tellania.iperform.auditions.edit;

import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

class ShootStartClickListener implements View.OnClickListener {

    final AuditionEditMainFragment owner;

    ShootStartClickListener(AuditionEditMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Log.d("AuditionEditMainFragment", "Shoot Start button clicked");
        owner.pendingDatePicker = owner.shootStartPicker;
        FragmentTransaction ft = owner.getActivity().getSupportFragmentManager().beginTransaction();
        DatePickerFragment.newInstance(owner.self, owner.year, owner.month, owner.day).show(ft, "dialog");
    }
}
