/*
 * Opens the due-time picker, dialog id 1, only after a due date is present; otherwise it shows an
 * alert whose OK button returns focus to the due date field.
 */
package com.tellania.iperform.tasks;

import android.app.AlertDialog;
import android.view.View;

class TimeClickListener implements View.OnClickListener {
    final TaskEdit activity;

    TimeClickListener(TaskEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.dueDate.getText().length() == 0) {
            // activity.activity is the TaskEdit itself, used as the alert's Context.
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    activity.activity);
            alert.setMessage("You must enter a date first").setNegativeButton(
                    "OK", new DueDateErrorDismissListener(this)).show();
        } else {
            activity.showDialog(1);
        }
    }
}
