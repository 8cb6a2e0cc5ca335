/*
 * Receives the date chosen in TaskEdit's date picker, shows it in the due date field and stores
 * year, 0-based month and day on the activity.
 */
package com.tellania.iperform.tasks;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Sets the date for a task
 */
class TaskDateSetListener implements DatePickerDialog.OnDateSetListener {
    final TaskEdit activity;

    TaskDateSetListener(TaskEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // Month is 0 based so add 1
        String s = new StringBuilder(String.valueOf(monthOfYear + 1))
                .append(" /").append(String.valueOf(dayOfMonth)).append(" /")
                .append(String.valueOf(year)).toString();
        // The text is display only, e.g. monthOfYear 2 and day 5 show "3 /5 /" plus the year; save
        // rebuilds the stored date from dueYear, dueMonth and dueDay, so this format need not
        // match loadTask's.
        activity.dueDate.setText(s);
        activity.dueYear = year;
        activity.dueMonth = monthOfYear;
        activity.dueDay = dayOfMonth;
    }
}
