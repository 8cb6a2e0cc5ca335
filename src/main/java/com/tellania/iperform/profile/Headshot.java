/*
 * Holds one picture row's number, type code, date, notes and category, and is serializable so it
 * can travel as an intent extra.
 */
package com.tellania.iperform.profile;

import java.io.Serializable;
import java.util.Date;

public class Headshot implements Serializable {
public int pictureNo;
public String picType;
public Date picDate;
public String notes;
public int category;
}
