/*
 * Receives the time chosen in TaskEdit's time picker, keeps the 24-hour hour and minute on the
 * activity and shows them in 12-hour form.
 */
package com.tellania.iperform.tasks;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Update the task due time
 */
class TaskTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final TaskEdit activity;

    TaskTimeSetListener(TaskEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Stored before the conversion below changes hour.
        activity.dueHour = hour;
        activity.dueMinute = minute;

        String aMpM = "am";

        if (hour >= 12) {
            aMpM = "pm";
        }

        // Maps 24-hour to 12-hour: 0 becomes 12 am, 12 stays 12 pm, 13 becomes 1 pm; minute 5
        // shows as "05".
        if (hour > 12) {
            hour -= 12;
        } else if (hour == 0) {
            hour = 12;
        }

        activity.dueTime.setText(new StringBuilder().append(String.valueOf(hour))
        		.append(":").append(activity.twoDigits(minute)).append(" ").append(aMpM));
    }
}
