/*
 * Sets the profile's Facebook button label from status strings posted by the auth and logout
 * listeners: "Authorized" shows the disconnect text, and any other string, such as
 * "De-Authorized", shows the connect text.
 */
package com.tellania.iperform.profile;

import android.os.Handler;
import android.os.Message;

import com.tellania.iperform.R;

class FacebookStatusHandler extends Handler {
	final ProfileActivity activity;
	FacebookStatusHandler(ProfileActivity activity) {
		this.activity = activity;
	}
	public void handleMessage(Message msg) {
		if (((String)msg.obj).compareTo("Authorized") == 0) {
			activity.fbConnectButton.setText(activity.self.getResources().getText(R.string.disconnect_facebook));
		} else {
			activity.fbConnectButton.setText(activity.self.getResources().getText(R.string.connect_facebook));					
		}
	}

}
