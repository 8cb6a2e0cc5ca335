/*
 * Writes the date picked in the detail activity's dialog into its date field and keeps the raw
 * year, month and day on the activity.
 */
package com.tellania.iperform.profile;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DatePickerListener implements DatePickerDialog.OnDateSetListener {

	final HeadshotDetailActivity activity;
	
	DatePickerListener(HeadshotDetailActivity activity) {
		this.activity = activity;
	}
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// The month arrives zero-based and is stored that way, but shown plus one: month 0 with
		// day 5 shows as "1 /5 /" followed by the year.
		String date = String.valueOf(month+1) + " /" + String.valueOf(day) +
			" /" + String.valueOf(year);
		activity.dateEditText.setText(date);
		activity.pickedYear = year;
		activity.pickedMonth = month;
		activity.pickedDay = day;
	}
};
