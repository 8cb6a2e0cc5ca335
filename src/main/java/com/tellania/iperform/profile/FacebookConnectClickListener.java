/*
 * Toggles the Facebook link from the profile's connect button. Without a valid session it starts
 * login asking for publish_actions; otherwise it logs out. The result listeners store or clear the
 * token and message the handler so the button label follows.
 */
package com.tellania.iperform.profile;

import android.os.Handler;
import android.view.View;

import java.io.IOException;
import java.net.MalformedURLException;

class FacebookConnectClickListener implements View.OnClickListener {

	final ProfileActivity activity;
	private final Handler handler;
	
	FacebookConnectClickListener(ProfileActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	public void onClick(View v) {
		
		String [] permissions = {"publish_actions"};

		
		/*
		 * Should we be authenticating or de-authenticating?
		 */
		if (activity.facebook.isSessionValid() == false) {

			/*
			 * We're not currently authorized, we wanna be!
			 */
			activity.facebook.authorize(activity.self, permissions,
					new FacebookAuthListener(this, handler));


		} else {

			/*
			 * We're apparently already authorized, unauthorize now!
			 */
			try {
				// If this direct logout throws, the async logout below is skipped, the stored
				// token stays and the exception is only printed.
				activity.facebook.logout(activity.self);
				activity.asyncRunner.logout(activity.self, new FacebookLogoutListener(this, handler));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
};
