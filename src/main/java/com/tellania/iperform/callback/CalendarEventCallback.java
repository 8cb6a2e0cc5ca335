/*
 * Callback for handing over a calendar event's fields through saveEvent and signalling completion
 * through done.
 */
package com.tellania.iperform.callback;

import java.util.Calendar;
import java.util.Date;

public interface CalendarEventCallback {
	
	public void saveEvent(Calendar startDate, Date endDate, int year, String recurrenceSpec, String selectedDays, int month, int day, String exclude, String title, int hourOfDay, int hour, int minute, int reminder, String remarks);
	
	public void done();

}
