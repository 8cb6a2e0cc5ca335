package com.tellania.iperform.auditions;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable holder for an audition's title, date, description, location and project type id.
 */
public class AuditionRecord implements Serializable {
	public String title;

	public Date date;
	public String description;
	public String location;
	public Integer projectTypeId;
}
