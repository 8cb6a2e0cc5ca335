/*
 * Forwards a click on the dashboard's contact-us button to iPerformActivity.openContactUs, after
 * logging the click under the "Home" tag.
 */
package com.tellania.iperform;

import android.util.Log;
import android.view.View;

class ContactUsClickListener implements View.OnClickListener {
   ContactUsClickListener(iPerformActivity activity) {
	   this.activity = activity;
   }

   final iPerformActivity activity;

   @Override
   public void onClick(View view) {
	   Log.d("Home", "Contact us button clicked");
	   activity.openContactUs();
   }
}
