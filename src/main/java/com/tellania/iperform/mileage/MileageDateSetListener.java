/*
 * Stores the picked date on MileageEditActivity and shows it on the date button. The month arrives
 * 0-based and is kept that way, and only the label adds one: month 2 and day 5 give "3 /5 /"
 * followed by the year.
 */
package com.tellania.iperform.mileage;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class MileageDateSetListener implements DatePickerDialog.OnDateSetListener {
    final MileageEditActivity activity;

    MileageDateSetListener(MileageEditActivity editActivity)
    {
        this.activity = editActivity;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int day) {
        String monthText = String.valueOf(month + 1);
        String dateText = monthText + " /" + String.valueOf(day) + " /" + String.valueOf(year);
        this.activity.dateButton.setText(dateText);
        this.activity.year = year;
        this.activity.month = month;
        this.activity.day = day;
    }
}
