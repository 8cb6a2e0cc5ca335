/*
 * Forwards a click on the dashboard's contacts button to iPerformActivity.openContacts, after
 * logging the click under the "Home" tag.
 */
package com.tellania.iperform;

import android.util.Log;
import android.view.View;

class ContactsClickListener implements View.OnClickListener {
	ContactsClickListener(iPerformActivity activity) {
	   this.activity = activity;
	}

	final iPerformActivity activity;

	@Override
	public void onClick(View view) {
	   Log.d("Home", "Contacts button clicked");
	   activity.openContacts();
	}
}
