/*
 * Serializable list row for a person (kind 'I') or a company, whose display name comes from
 * toString.
 */
package com.tellania.iperform.contacts;

import java.io.Serializable;

public class ContactItem implements Serializable {
	
	public char kind;
  public int id;
  public int sortOrder;
  public int companyId;
  public int groupId;
  public String lastName = null;
  public String firstName = null;
  public String companyName = null;
  public boolean favorite;
  
  public String toString() {
    StringBuffer buffer;
    String ret;
    
    if (kind == 'I') {
	    buffer = new StringBuffer();
	    
	    // A last name that is null, empty or one space falls back to the first name alone, even a
	    // null one; otherwise names read "Last, First".
	    if (lastName == null || " ".equalsIgnoreCase(lastName) || lastName.length() <= 0) {
	    	buffer.append(firstName);
	    } else {
		    buffer.append(lastName);
		    
		    if (firstName == null || " ".equalsIgnoreCase(firstName) || firstName.length() <= 0) {
		    	// Do nothing
		    } else {
			    buffer.append(", ");
			    buffer.append(firstName);
		    }
	    }
	    
	    ret = buffer.toString();
    } else {
    	// Non-person rows keep their name in lastName.
    	ret = lastName;
    }
    
    return ret;
  }
}
