/*
 * Finishes a Facebook logout. On completion it deletes the stored access token and expiry from the
 * profile activity's preferences and posts "De-Authorized", which FacebookStatusHandler turns into
 * the connect label.
 */
package com.tellania.iperform.profile;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

class FacebookLogoutListener implements RequestListener {

	final FacebookConnectClickListener parent;
	private final Handler handler;
	
	FacebookLogoutListener(FacebookConnectClickListener parent, Handler handler) {
		this.parent = parent;
		this.handler = handler;
	}
	
	public void onComplete(String response, Object state) {

		SharedPreferences.Editor editor = 
			parent.activity.preferences.edit();
			editor.remove("access_token");
			editor.remove("access_expires");
			editor.commit();

			Message m = new Message();
			m.obj = "De-Authorized";
			handler.sendMessage(m);				
	}

	/**
	 * The failure callbacks do nothing: the saved token stays in preferences and no message is
	 * sent, so the button text is not changed.
	 */
	public void onMalformedURLException(MalformedURLException e, Object state) {
		
	}

	public void onIOException(IOException e, Object state) {
		
	}

	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		
	}

	public void onFacebookError(FacebookError e, Object state) {
		
	}

};
