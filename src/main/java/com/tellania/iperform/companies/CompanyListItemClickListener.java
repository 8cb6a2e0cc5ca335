/*
 * Handles taps on the company detail list by row position, reading the activity's details and
 * addressFields maps. Row 1 opens the map screen, rows 2 and 3 dial the main or mobile number, row
 * 5 offers to send an email, and row 6 opens the website; any other position does nothing. An
 * empty or missing value shows an alert instead, whose OK button just cancels it.
 */
package com.tellania.iperform.companies;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.tellania.iperform.util.MapViewActivity;

class CompanyListItemClickListener implements AdapterView.OnItemClickListener{

	final CompanyDetailActivity activity;
	
	CompanyListItemClickListener(CompanyDetailActivity activity){
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		
		switch(position) {
		case 1:
			//Send to map activity
			Intent intent = new Intent(this.activity.activity, MapViewActivity.class);
			// The map screen gets the company name as its label.
			this.activity.addressFields.put("label", this.activity.details.get("name"));
			// The whole map, with the label entry added above, goes as the address extra; the
			// label stays in addressFields until the next load clears it.
			intent.putExtra("address",this. activity.addressFields);
			this.activity.startActivity(intent);
			break;
		case 2:
			if (this.activity.details.get("main") == null || ((String)this.activity.details.get("main")).length() == 0) {
				new AlertDialog.Builder(this.activity.activity).setMessage("There is no phone number")
						.setNegativeButton("OK", new NoMainPhoneDialogListener(this)).show();
			} else {
				// ACTION_CALL places the call directly, using a tel: URI built from the stored
				// number.
				intent = new Intent(Intent.ACTION_CALL);		
				intent.setData(Uri.parse("tel:" + this.activity.details.get("main")));
				this.activity.activity.startActivity(intent);
			}
			break;
		case 3:
			if (this.activity.details.get("mobile") == null || ((String)this.activity.details.get("mobile")).length() == 0) {
				new AlertDialog.Builder(this.activity.activity).setMessage("There is no phone number")
						.setNegativeButton("OK", new NoMobilePhoneDialogListener(this)).show();
			} else {
				intent = new Intent(Intent.ACTION_CALL);		
				intent.setData(Uri.parse("tel:" + this.activity.details.get("mobile")));
				this.activity.activity.startActivity(intent);
			}
			break;
		case 5:
			if (this.activity.details.get("email") == null || ((String)this.activity.details.get("email")).length() == 0) {
				new AlertDialog.Builder(this.activity.activity).setMessage("There is no email address")
						.setNegativeButton("OK", new NoEmailDialogListener(this)).show();
			} else {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		        // The address goes in EXTRA_EMAIL as a one-element array, and a chooser lets the
		        // user pick which app sends it.
		        emailIntent.setType("plain/text");

				String[] ccreceipients = {(String)this.activity.details.get("email")};  
		        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, ccreceipients);

				this.activity.activity.startActivity(Intent.createChooser(emailIntent, "Send your email in:"));
			}
			break;
		case 6:
			String website = (String)this.activity.details.get("website");
			if (website == null || website.length() == 0) {
				new AlertDialog.Builder(this.activity.activity).setMessage("There is no website")
						.setNegativeButton("OK", new NoWebsiteDialogListener(this)).show();
			} else {
				Uri webAddress = null;
				if (!website.startsWith("http://") && !website.startsWith("https://")) {
					webAddress = Uri.parse("http://" + website);
				} else webAddress = Uri.parse(website);
				
				Intent wintent = new Intent(Intent.ACTION_VIEW, webAddress);
				this.activity.startActivity(wintent);
		    	
			}
			break;
		}
	}
}
