/*
 * Handles OK on the alert save shows for an empty title: focus returns to the title field and the
 * alert is cancelled.
 */
package com.tellania.iperform.tasks;

import android.content.DialogInterface;

class TitleErrorDismissListener implements DialogInterface.OnClickListener {
    final TaskEdit activity;

    TitleErrorDismissListener(TaskEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.title.requestFocus();
        dialog.cancel();
    }
}
