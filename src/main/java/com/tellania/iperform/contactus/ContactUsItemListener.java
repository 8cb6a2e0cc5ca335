package com.tellania.iperform.contactus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Class designed to listen to item clicks from the list
 *
 */
class ContactUsItemListener implements AdapterView.OnItemClickListener {

	/** Constructor, takes the activity the listener should be capable of listening for */
	ContactUsItemListener(ContactUsActivity contactUsActivity) {
		
        this.contactUsActivity=contactUsActivity;		
	}
	
	/** Reference to the activity this listener is associated to */
	final ContactUsActivity contactUsActivity;

	
	/** Event called when an item in the list is clicked
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Ids come from ContactUsAdapter.getItemId, which returns the position. Ids 0, 1 and 2
		// pick the subject below, and -1 sends nothing.
		if (id != -1) {
		
		    Intent messageIntent = new Intent(android.content.Intent.ACTION_SEND);		    
		    messageIntent.setType("plain/text");
		    messageIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@mail.example",""});
		    
			// Any other id still opens the chooser, only without a subject.
			if (id==0) {
			    messageIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "iPerform Android App Question");
			} else
			if (id==1) {
			    messageIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "iPerform Android App Problem");				
			} else 
			if (id ==2) 
			{
			    messageIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "iPerform Android App Suggestion");				
			}
	        // The chooser lets the user pick the mail app each time instead of using a default
	        // one.
	        contactUsActivity.startActivity(Intent.createChooser(messageIntent, "Send your email in:"));			
		
		}
	}

}
