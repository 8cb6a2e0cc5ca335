/*
 * Handles the result of the Facebook login dialog started by FacebookConnectClickListener. On
 * success it saves the access token and its expiry in the profile activity's preferences, then
 * posts "Authorized" to the handler, which switches the connect button to its disconnect label.
 */
package com.tellania.iperform.profile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

class FacebookAuthListener implements DialogListener {
	final FacebookConnectClickListener parent;
	private final Handler handler;
	
	FacebookAuthListener(FacebookConnectClickListener parent, Handler handler) {
		this.parent = parent;
		this.handler = handler;
	}
	public void onComplete(Bundle values) {
		SharedPreferences.Editor editor = 
				parent.activity.preferences.edit();
			// ShareFragment reads these two keys back on resume, and FacebookLogoutListener
			// removes them.
			editor.putString("access_token", parent.activity.facebook.getAccessToken());
			editor.putLong("access_expires", parent.activity.facebook.getAccessExpires());
			editor.commit();

			Message m = new Message();
			m.obj = "Authorized";
			handler.sendMessage(m);	
	}

	public void onCancel() {
		
	}

	/**
	 * Errors are only logged and no message is sent, so the button label does not change.
	 */
	public void onFacebookError(FacebookError e) {
		Log.e("Profile", e.getMessage());
	}

	public void onError(DialogError e) {
		Log.e("Profile", e.getMessage());
	}


};
