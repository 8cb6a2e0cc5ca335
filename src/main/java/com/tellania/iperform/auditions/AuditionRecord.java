package com.tellania.iperform.auditions;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable holder for an audition's (or booking's) id, title, start date, date text and contact name.
 */
public class AuditionRecord implements Serializable {
	public String title;

	public Date startDate;
	public String contactName;
	public String dateText;
	public Integer id;
}
