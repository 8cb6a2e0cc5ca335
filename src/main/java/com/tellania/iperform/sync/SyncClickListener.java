/*
 * Checks the login fields when the sync button is pressed. An empty username is reported first and
 * then an empty password, each in an alert whose OK button moves focus to that field. Only when
 * both are filled does it start a new SyncTask and log a Flurry event.
 */
package com.tellania.iperform.sync;

import android.app.AlertDialog;
import android.view.View;

import com.flurry.android.FlurryAgent;

class SyncClickListener implements View.OnClickListener {
	final SyncActivity activity;
	
	SyncClickListener(SyncActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.userIdField.getText().length() == 0)
			new AlertDialog.Builder(activity.self).setMessage("You must enter your username")
				.setNegativeButton("OK", new UsernameErrorListener(this)).show();
		else if (activity.passwordField.getText().length() == 0)
			new AlertDialog.Builder(activity.self).setMessage("You must enter your password")
			.setNegativeButton("OK", new PasswordErrorListener(this)).show();
		else {
			new SyncTask(activity).execute();
			FlurryAgent.logEvent("Sync Online");
		}
	}
}
