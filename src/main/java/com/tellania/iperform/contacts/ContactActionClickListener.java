/*
 * Runs the action for a tapped row of the contact detail list, chosen by position: 1 maps the
 * address, 2 and 3 dial the main and mobile numbers, 5 composes mail and 6 opens the website;
 * other positions do nothing. Rows 2, 3, 5 and 6 show an OK alert instead when their field is null
 * or empty.
 */
package com.tellania.iperform.contacts;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.tellania.iperform.util.MapViewActivity;

class ContactActionClickListener implements AdapterView.OnItemClickListener {
	final ContactDetailActivity owner;

	ContactActionClickListener(ContactDetailActivity contactDetailActivity) {
		owner = contactDetailActivity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		switch(position) {
		case 1: //address
			Intent intent = new Intent(owner.activity, MapViewActivity.class);
			// The contact's name as shown is the map label.
			owner.addressFields.put("label", owner.nameView.getText().toString());
			intent.putExtra("address", owner.addressFields);
			owner.startActivity(intent);
			break;
		case 2://Phone
			if(owner.contactDetails.get("main") == null || ((String)owner.contactDetails.get("main")).length() == 0) {
				new AlertDialog.Builder(owner.activity).setMessage("There is no phone number").
				setNegativeButton("OK", new PhoneDialogDismissListener(this)).show();
			} else {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				// ACTION_CALL places the call directly rather than opening a dialer with the
				// number filled in.
				callIntent.setData(Uri.parse("tel:" + owner.contactDetails.get("main")));
				owner.activity.startActivity(callIntent); 
			}
			break;
		case 3: //Mobile
			if(owner.contactDetails.get("mobile") == null || ((String)owner.contactDetails.get("mobile")).length() == 0) {
				new AlertDialog.Builder(owner.activity).setMessage("There is no phone number").
				setNegativeButton("OK", new MobileDialogDismissListener(this)).show();
			} else {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + owner.contactDetails.get("mobile")));
				owner.activity.startActivity(callIntent); 
			}
			break;
		case 5: //Email
			if(owner.contactDetails.get("email") == null || ((String)owner.contactDetails.get("email")).length() == 0) {
				new AlertDialog.Builder(owner.activity).setMessage("There is no email address").
				setNegativeButton("OK", new EmailDialogDismissListener(this)).show();
			} else {
				Intent mailIntent = new Intent(Intent.ACTION_SEND); 
				mailIntent.setType("plain/text");
				mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { (String)owner.contactDetails.get("email") });
				// createChooser lets the user pick the mail app; EXTRA_EMAIL takes an array, which
				// here holds the one address.
				owner.activity.startActivity(Intent.createChooser(mailIntent, "Send your email in:"));
			}
			break;
		case 6: //Website
			String url = (String)owner.contactDetails.get("website");
			if(url == null || url.length() == 0) {
				new AlertDialog.Builder(owner.activity).setMessage("There is no website").
				setNegativeButton("OK", new WebsiteDialogDismissListener(this)).show();
			} else {
				
				if(!url.startsWith("http://") && !url.startsWith("https://"))
					url = "http://" + url;
			
				Uri uri = Uri.parse(url);
				Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
				owner.startActivity(webIntent);
			}
		}
	}
}
