/*
 * Holds one history row: display strings for date, method and sent text, plus its date, id and
 * type.
 */
package com.tellania.iperform.contacts;

import java.util.Date;

class ContactHistoryEntry {
	
	final ContactDetailActivity activity;
	String dateText;
	String howText;
	String sentText;
	Date date;
	int id;
	ContactHistoryType type;
	
	ContactHistoryEntry(ContactDetailActivity activity) {
		this.activity = activity;
	}
}
