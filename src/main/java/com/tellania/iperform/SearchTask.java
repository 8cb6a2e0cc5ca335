/*
 * Background task behind SearchActivity. onPreExecute shows a progress dialog. doInBackground
 * scans the cached contacts, auditions and bookings for prefix matches on the already upper-cased
 * query and appends a SearchResult for each match to activity.results. onPostExecute installs the
 * adapter and dismisses the dialog. Hits are grouped with contacts first, then auditions, then
 * bookings, and each group follows its cache's key order.
 */
package com.tellania.iperform;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tellania.iperform.auditions.AuditionRecord;
import com.tellania.iperform.contacts.ContactItem;
import com.tellania.iperform.util.CacheManager;

import java.util.List;

class SearchTask extends AsyncTask<Void,Void,Void> {
    
	SearchTask(SearchActivity   activity) {
		super();
		
		this.activity = activity;
	}

	final SearchActivity activity;
	
	protected Void doSearch(Void...params) {
		StringBuffer buffer = new StringBuffer();

		// Contacts
		Object[] keys = CacheManager.getContacts(activity).keySet().toArray();

		// Each cache maps a key to a list of records, and the loop fetches the list from
		// CacheManager again for every key.
		for (int i = 0; i  < keys.length; ++i) {
			String   key          = (String)keys[i];  
			List     contacts     = (List)CacheManager.getContacts(activity).get(key);
			
			for (int j = 0; j < contacts.size(); ++j) {
				ContactItem contact = (ContactItem)contacts.get(j);

				// The flag stops a contact whose first and last names both match from being added
				// twice.
				boolean found = false;

				if (contact.firstName != null && contact.firstName.toUpperCase().startsWith(activity.query)) {
					found = true;
				}

				if (contact.lastName != null && contact.lastName.toUpperCase().startsWith(activity.query)) {
					found = true;
				}

				if (found) {
					SearchResult result = new SearchResult(activity);

					result.setType(SearchActivity.CONTACT_TYPE);
					result.setId(contact.id);
					// The buffer is shared across hits, so it is cleared before each name is
					// built. For example, "Ann" and "Lee" give "Ann Lee", and a contact with only
					// the last name "Lee" gives "Lee".
					buffer.setLength(0);

					if (contact.firstName != null && contact.firstName.length() > 0) {
						buffer.append(contact.firstName);
						buffer.append(" ");
					}

					if (contact.lastName != null && contact.lastName.length() > 0) {
						buffer.append(contact.lastName);
					}

					result.setText(buffer.toString());

					activity.results.add(result);
				}
			}
		}

		// Auditions
		keys = CacheManager.getAuditions(activity).keySet().toArray();

		for (int i = 0; i  < keys.length; ++i) {
			String   key          = (String)keys[i];  
			List     auditions    = (List)CacheManager.getAuditions(activity).get(key);

			for (int j = 0; j < auditions.size(); ++j) {  
				AuditionRecord audition = (AuditionRecord)auditions.get(j);

				// Auditions match on their title only, upper-cased in the same way as the query.
				if (audition.title.toUpperCase().startsWith(activity.query)) {
					SearchResult result = new SearchResult(activity);

					result.setType(SearchActivity.AUDITION_TYPE);
					// Audition and booking hits carry the record's _id as their id, which
					// onListItemClick passes on as "id".
					result.setId(audition.id);
					result.setText(audition.title);

					activity.results.add(result);
				}
			}
		}

		// Bookings
		keys = CacheManager.getBookings(activity).keySet().toArray();

		for (int i = 0; i  < keys.length; ++i) {   
			String   key          = (String)keys[i];  
			List     bookings     = (List)CacheManager.getBookings(activity).get(key);

			for (int j = 0; j < bookings.size(); ++j) {  
				// The booking lists hold AuditionRecord objects, so bookings are matched and
				// labelled by title, just like auditions.
				AuditionRecord booking = (AuditionRecord)bookings.get(j);

				if (booking.title.toUpperCase().startsWith(activity.query)) {
					SearchResult result = new SearchResult(activity);

					result.setType(SearchActivity.BOOKING_TYPE);
					result.setId(booking.id);
					result.setText(booking.title);

					activity.results.add(result);
				}
			}
		}

	    return null;
	}

	protected void showResults(Void result) {
		// This runs on the UI thread after the scan. Because the adapter reads activity.results
		// directly, the finished list appears at once.
		activity.setListAdapter(new SearchResultAdapter(activity, activity, R.layout.search_result));
		activity.progressDialog.dismiss();
	}

	@Override protected Void doInBackground(Void... values) {
	    return doSearch(values);
	}
	
	@Override protected void onPreExecute() {
	    // The dialog is stored on the activity so that showResults can dismiss it when the search
	    // ends.
	    activity.progressDialog = ProgressDialog.show(activity, "Searching...", "Please wait...", true);
	}

	@Override protected void onPostExecute(Void result) {
	    showResults(result);
	}
	
} /* SearchTask */
