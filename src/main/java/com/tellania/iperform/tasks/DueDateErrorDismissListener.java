/*
 * Handles the OK button of the alert TimeClickListener shows when no due date is set: it moves
 * focus to the due date field and cancels the alert.
 */
package com.tellania.iperform.tasks;

import android.content.DialogInterface;

class DueDateErrorDismissListener implements DialogInterface.OnClickListener {
    final TimeClickListener listener;

    DueDateErrorDismissListener(TimeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        listener.activity.dueDate.requestFocus();
        dialog.cancel();
    }
}
