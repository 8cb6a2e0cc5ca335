/*
 * Runs TaskEdit.save on a done-button click; save itself validates, writes the row and closes the
 * screen.
 */
package com.tellania.iperform.tasks;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final TaskEdit activity;

    SaveClickListener(TaskEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.save();
    }
}
