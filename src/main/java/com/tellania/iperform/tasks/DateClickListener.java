/*
 * Opens TaskEdit's due-date picker, managed dialog id 0, when the due date field is clicked.
 */
package com.tellania.iperform.tasks;

import android.view.View;

class DateClickListener implements View.OnClickListener {
    final TaskEdit activity;

    DateClickListener(TaskEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(0);
    }
}
