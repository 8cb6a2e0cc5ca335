/*
 * Lists every booking held by CacheManager in one list, regathered on each resume. The add menu
 * item opens BookingEditActivity, and taps on a row go to BookingClickListener. The first resume
 * creates the adapter and wires the list view. Later resumes only swap in the new list and refresh
 * it.
 */
package com.tellania.iperform.bookings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.tellania.iperform.MainActivity;
import com.tellania.iperform.R;
import com.tellania.iperform.bookings.edit.BookingEditActivity;
import com.tellania.iperform.util.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class BookingsActivity extends MainActivity {
	
	BookingsActivity self = null;
    BookingsAdapter adapter = null;
  
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {    	
    	
    	Log.v("Bookings","Activity State: onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_list);        
        setTitle("Bookings");

        this.self = this;
        
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean rval = false;
		
		switch (item.getItemId()) {
		case R.id.add:			
			// Started without an "id" extra, unlike the detail screen's edit, which passes the
			// booking id.
			Intent intent = new Intent(this,BookingEditActivity.class);
			startActivity(intent);
			rval = true;	
			break;
		default:
			rval = super.onOptionsItemSelected(item);
		}

		return rval;
	}

    @Override
    public void onResume() {
    	super.onResume();
    	
    	setTitle(R.string.bookings);
    	
    	ArrayList list = new ArrayList();
        
        // The cached bookings form a map of string keys to lists. All lists are joined into one,
        // in the order the key set gives.
        Object[] keys = CacheManager.getBookings(this).keySet().toArray();
    	for(int i=0;i<keys.length;i++){
    		String key = (String)keys[i];    		
    		// Each value is cast to List, and its items are appended after those of the earlier
    		// keys.
    		list.addAll((List)CacheManager.getBookings(this).get(key));    		
    	}
    	
        // Later resumes replace the adapter's items and notify it, so the list view and click
        // listener are set up only once.
        if(this.adapter != null){    
        	this.adapter.items = list;
        	this.adapter.notifyDataSetChanged();
        }else{        		
        	
            // Rows use the audition_list_layout layout.
            this.adapter = new BookingsAdapter(this,this,R.layout.audition_list_layout, list);
            ListView listView = (ListView)findViewById(android.R.id.list);
            listView.setAdapter(this.adapter);
            // register onClickListener to handle click events on each item
            listView.setOnItemClickListener(new BookingClickListener(this));
                        
        }        
        
    }
    
    @Override
    public void onStart() {
      super.onStart();
      FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
      super.onStop();
      FlurryAgent.onEndSession(this);
    }

}
