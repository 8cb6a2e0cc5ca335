/*
 * Receives the date chosen in the picker dialog, writes it into the edit activity's date field as
 * month/day/year text, and stores the year, month and day on the activity.
 */
package com.tellania.iperform.finances;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class FinanceDateSetListener implements DatePickerDialog.OnDateSetListener {
	final FinanceEditActivity activity;
	
	FinanceDateSetListener(final FinanceEditActivity activity) {
		this.activity = activity;
	}
	
	public void onDateSet(DatePicker view, int year, int month, int day) {
    	// DatePicker months run from 0 to 11, so one is added for display; month 0 shows as 1.
    	String text = String.valueOf(month+1);
    	text += " /" + String.valueOf(day);
    	text += " /" + String.valueOf(year);
    	
    	activity.dateText.setText(text);
    	
    	activity.year = year;
    	// The stored month stays zero-based, unlike the displayed text.
    	activity.month = month;
    	activity.day = day;
	}
}
