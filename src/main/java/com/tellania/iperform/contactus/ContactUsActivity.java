package com.tellania.iperform.contactus;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.tellania.iperform.MainActivity;
import com.tellania.iperform.R;

/**
 * 
 * Activity designed to allow users to contact us through the app and email.
 *
 */
public class ContactUsActivity extends MainActivity {

	
	/**
	 * Constructor
	 */
	public ContactUsActivity() {

	}

	
	/** Called when the activity is first created. 
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		//Set the activity title, this is displayed on the title bar.
		setTitle("Contact Us");		
		Log.v("ContactUs", "Activity State: onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_list);
		
		// The generic_list layout must hold a ListView with the id android.R.id.list, or
		// findViewById returns null and the next line throws.
		ListView list = (ListView)findViewById(android.R.id.list);
		list.setOnItemClickListener(new ContactUsItemListener(this));
		
		//Set the adapter that will load the list view items.
		ContactUsAdapter adapter = new ContactUsAdapter(this,this);
		list.setAdapter(adapter);
	}
	

 
	
	
    @Override
    public void onStart() {
          super.onStart();
          
          /* Start the usage metrics session for this activity.
           */
          FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    @Override
    public void onStop() {
          super.onStop();
          // Ends the session begun in onStart, so each start is paired with one end.
          FlurryAgent.onEndSession(this);
          
    }
	
}
