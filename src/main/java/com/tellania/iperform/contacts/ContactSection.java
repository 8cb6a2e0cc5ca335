/*
 * Describes one letter group of the contact list: position is its first index in
 * ContactsActivity.items, and label is the letter that toString returns.
 */
package com.tellania.iperform.contacts;

public class ContactSection {
	protected ContactSection(ContactsActivity contactsActivity) {
		owner = contactsActivity;
	}

	final ContactsActivity owner;
	
	int position;
	String label;

	@Override
	public String toString() {
		return label;
	}
}
