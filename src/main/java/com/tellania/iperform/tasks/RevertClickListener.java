/*
 * Closes TaskEdit without saving when the revert button is clicked, so nothing is written.
 */
package com.tellania.iperform.tasks;

import android.view.View;

class RevertClickListener implements View.OnClickListener {
    final TaskEdit activity;

    RevertClickListener(TaskEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
