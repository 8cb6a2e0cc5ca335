/*
 * Serializable value holder for one calendar event: its id, title, start and end, notes, status
 * and type.
 */
package com.tellania.iperform.model;

import java.io.Serializable;
import java.util.Date;

public class CalendarEvent implements Serializable {
	public int eventId;
	
	public String title;
	
	public Date startDate;
	
	public Date endDate;
	
	public String notes;
	
	public int status;
	
	public int type;
}
