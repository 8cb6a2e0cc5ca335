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
        String date = new StringBuilder(String.valueOf(String.valueOf(month + 1))).append(" /").append(String.valueOf(day))
                .append(" /").append(String.valueOf(year)).toString();
        this.activity.dateField.setText(date);
        this.activity.selectedYear = year;
        this.activity.selectedMonth = month;
        this.activity.selectedDay = day;
    }
}
