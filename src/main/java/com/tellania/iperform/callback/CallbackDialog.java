/*
 * Chains two platform pickers over one shared Calendar. display() opens a date picker seeded from
 * that calendar, and onDateSet stores the date and opens a 12-hour time picker. onTimeSet then
 * fills in the time, reports everything once through the callback and calls done().
 */
package com.tellania.iperform.callback;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Asks for a date, then a time,
 * and reports them through CalendarEventCallback.saveEvent in the positions AuditionEditMainFragment
 * reads (3 year, 6 month, 7 day, 10 hour of day, 11 hour 1-12, 12 minute), then done().
 */
public class CallbackDialog implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
	private final Context context;
	private final CalendarEventCallback callback;
	/**
	 * Starts at the current moment. Seconds and milliseconds are never reset, so the reported Date
	 * keeps those of construction time.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private boolean recurring;

	public CallbackDialog(Context context, CalendarEventCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void setRecurring(boolean recurring) {
		this.recurring = recurring;
	}

	public void display() {
		new DatePickerDialog(context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		calendar.set(year, month, day);
		// Seeded with the calendar's current time of day. The final false requests a 12-hour clock
		// with AM/PM.
		new TimePickerDialog(context, this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		// Calendar.HOUR runs 0 to 11, with noon and midnight both reading 0. For example,
		// hourOfDay 0 yields 12 and 13 yields 1.
		int hour = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
		// The month is still zero-based here, so May arrives as 4. The slots without a value
		// receive null, or 0 for the int.
		callback.saveEvent(calendar, calendar.getTime(), calendar.get(Calendar.YEAR), null, null,
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null, null, hourOfDay, hour, minute, 0, null);
		// saveEvent is called before done(), so the callback already holds the values when it
		// learns picking is over.
		callback.done();
	}
}
