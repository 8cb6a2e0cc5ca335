package com.tellania.iperform.callback;

import java.util.Calendar;
import java.util.Date;

/**
 * Receives one calendar event's fields through saveEvent; done() signals completion.
 */
public interface CalendarEventCallback {
	
	public void saveEvent(Calendar cal, Date dt, int type, String title, String notes, int id, int status, String contactIDs, String confirmedIDs, int remind, int total, int min, int hour, String location);
	
	public void done();

}
