/*
 * Opens a non-recurring CallbackDialog for the main audition fragment, passing that fragment as
 * the CalendarEventCallback whose saveEvent fills the callback field.
 */
package com.tellania.iperform.auditions.edit;

import android.view.View;

import com.tellania.iperform.callback.CallbackDialog;

class CallbackClickListener implements View.OnClickListener {

    final AuditionEditMainFragment owner;

    CallbackClickListener(AuditionEditMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        CallbackDialog cbd = new CallbackDialog(owner.self.getActivity(), owner.self);
        cbd.setRecurring(false);
        cbd.display();
    }
}
