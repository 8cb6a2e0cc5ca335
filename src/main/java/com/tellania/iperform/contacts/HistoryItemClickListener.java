/*
 * Opens the detail screen for a tapped row of the contact's history. The position indexes
 * historyEntries, and the entry's type picks the audition or booking detail screen, with the entry
 * id passed as "id".
 */
package com.tellania.iperform.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tellania.iperform.auditions.AuditionDetailActivity;
import com.tellania.iperform.bookings.BookingDetailActivity;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	
	final ContactDetailActivity owner;
	
	HistoryItemClickListener(ContactDetailActivity contactDetailActivity) {
		owner = contactDetailActivity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ContactHistoryEntry entry = owner.historyEntries.get(position);
		if(entry.type == ContactHistoryType.HistoryTypeAudition) {
			Intent intent = new Intent(owner.activity, AuditionDetailActivity.class);
			intent.putExtra("id", entry.id);
			owner.startActivity(intent);
		} else if(entry.type == ContactHistoryType.HistoryTypeBooking) {
			Intent intent = new Intent(owner.activity, BookingDetailActivity.class);
			intent.putExtra("id", entry.id);
			owner.startActivity(intent);
		}
	}
}
