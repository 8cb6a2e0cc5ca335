/*
 * Shows search results. onCreate takes the query from an ACTION_SEARCH intent, normalises it and
 * starts SearchTask, which fills the shared results list and installs a SearchResultAdapter that
 * reads that list. Tapping a row opens the contact, audition or booking detail screen for that
 * hit's id. A Flurry session opens in onStart and closes in onStop.
 */
package com.tellania.iperform;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.tellania.iperform.auditions.AuditionDetailActivity;
import com.tellania.iperform.bookings.BookingDetailActivity;
import com.tellania.iperform.contacts.ContactDetailActivity;

import java.util.ArrayList;

public class SearchActivity  extends   ListActivity {

	private String tag = "Search Activity";
	
	String query = null;
	ProgressDialog progressDialog = null;
	/**
	 * Raw list of SearchResult objects. SearchTask appends to it and SearchResultAdapter reads it
	 * by position.
	 */
	ArrayList results = new ArrayList();
      
	/**
	 * Tags stored in SearchResult.type. SearchTask sets them, and both the adapter and
	 * onListItemClick branch on them.
	 */
	static char CONTACT_TYPE  = 'c';
	static char AUDITION_TYPE = 'a';
	static char BOOKING_TYPE  = 'b';

	public void onCreate(Bundle savedInstanceState) {
		Log.v(tag, "Activity State: onCreate()");

		super.onCreate(savedInstanceState);
		setTitle("Search Results");				
		
		Intent intent = getIntent();
		
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);
			// Upper-casing and trimming lets SearchTask compare against upper-cased names with
			// startsWith. For example, "  jo" becomes "JO", which matches "John" because "JOHN"
			// starts with "JO".
			query = query.toUpperCase().trim();
	
		   new SearchTask(this).execute();
		}	
	} /* onCreate() */

	protected void onListItemClick(ListView l, View v, int position, long id) {
	  SearchResult result = (SearchResult)results.get(position);
	  Intent       intent = null;
	  
	  if (result.type == CONTACT_TYPE) {
	  	intent = new Intent(this, ContactDetailActivity.class);
	  	// The contact detail screen takes the id under "contactID", while the audition and booking
	  	// detail screens take it as "id".
	  	intent.putExtra("contactID", result.id);
	  } else if (result.type == AUDITION_TYPE) {
	     intent = new Intent(this, AuditionDetailActivity.class);
	     intent.putExtra("id", result.id);
	  } else if (result.type == BOOKING_TYPE) {
	     intent = new Intent(this, BookingDetailActivity.class);
	     intent.putExtra("id", result.id);  	
	  }
	  
	  startActivity(intent);
	}
	
	public void onStart() {
		super.onStart();
		   
	    // Flurry
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	} 
	 
	public void onStop() {
      super.onStop();
      
      FlurryAgent.onEndSession(this);
	}

} /* SearchActivity */
