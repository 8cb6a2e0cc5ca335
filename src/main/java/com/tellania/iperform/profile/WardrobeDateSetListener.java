/*
 * Takes the date chosen in the wardrobe detail screen's date picker, writes it into that screen's
 * date field, and stores the year, month and day on the activity.
 */
package com.tellania.iperform.profile;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class WardrobeDateSetListener implements DatePickerDialog.OnDateSetListener {
    final WardrobeDetailActivity activity;

    WardrobeDateSetListener(WardrobeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Month is zero-based; shown as "M /D /YYYY"
        String date = new StringBuilder(String.valueOf(month + 1)).append(" /").append(String.valueOf(day))
                .append(" /").append(String.valueOf(year)).toString();
        this.activity.dateEditText.setText(date);
        this.activity.pickedYear = year;
        // The month is stored zero-based, as the picker gives it, unlike the text shown. Picker
        // month 2 with day 7 shows "3 /7 /" followed by the year, but stores 2.
        this.activity.pickedMonth = month;
        this.activity.pickedDay = day;
    }
}
