/*
 * Shows the sync login screen: username and password fields, two toggles that decide whether each
 * value is remembered, and a sync button. onCreate restores remembered values from the SyncPrefs
 * preferences, and onPause writes them back or removes them, so the stored state follows the
 * toggles whenever the screen leaves the foreground. The button hands off to SyncClickListener,
 * which starts SyncTask. The task, the click listener and the dialog listeners reach this activity
 * through its package-private fields, including self and the shared httpClient.
 */
package com.tellania.iperform.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.tellania.iperform.R;
import com.tellania.iperform.util.LookupUtil;

import org.apache.http.client.HttpClient;

public class SyncActivity extends Activity {
	EditText userIdField;
	EditText passwordField;
	private ToggleButton saveUsernameToggle;
	private ToggleButton savePasswordToggle;
	private Button syncButton;

	/**
	 * Set first thing in onCreate and used as the Context for alerts that the listeners and
	 * SyncTask build.
	 */
	SyncActivity self = null;

	ProgressDialog progressDialog = null;
	/**
	 * One client exists per activity instance, and every request SyncTask makes goes through it.
	 */
	HttpClient httpClient = LookupUtil.createHttpClient();

	public void onCreate(Bundle savedInstanceState) {
		self = this;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.sync_activity);

		userIdField = (EditText) findViewById(R.id.userid);
		passwordField = (EditText) findViewById(R.id.password);
		saveUsernameToggle = (ToggleButton) findViewById(R.id.saveUsername);
		savePasswordToggle = (ToggleButton) findViewById(R.id.savePassword);
		syncButton = (Button) findViewById(R.id.syncButton);

		SharedPreferences preferences = getSharedPreferences("SyncPrefs", MODE_PRIVATE);
		boolean savingUsername = preferences.getBoolean("SyncSaveUsername", false);
		boolean savingPassword = preferences.getBoolean("SyncSavePassword", false);

		if (savingUsername)
			userIdField.setText(preferences.getString("SyncSavedUsername", ""));

		if (savingPassword)
			passwordField.setText(preferences.getString("SyncSavedPassord", ""));

		saveUsernameToggle.setChecked(savingUsername);
		savePasswordToggle.setChecked(savingPassword);

		// The listener is attached before clicks are disabled below, because setting a click
		// listener makes the view clickable again; in the reverse order the button would stay
		// active while offline.
		syncButton.setOnClickListener(new SyncClickListener(SyncActivity.this));

		if (!LookupUtil.isNetworkAvailable(this)) {
			new AlertDialog.Builder(self).setTitle("No Internet Connection")
					.setMessage("You require an internet connection via WiFi or cellular network to sync with iPerform Online.")
					.setNegativeButton("OK", new CancelDialogListener(SyncActivity.this)).show();
			syncButton.setClickable(false);
		}
	}

	/**
	 * Id 0 builds a horizontal progress dialog and keeps it in progressDialog so onPrepareDialog
	 * can reset it; any other id yields null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			progressDialog = new ProgressDialog(self);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("Logging In...");
			dialog = progressDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	public void onPause() {
		super.onPause();

		FlurryAgent.onEndSession(this);
		
		SharedPreferences.Editor editor = getSharedPreferences("SyncPrefs", MODE_PRIVATE).edit();
		boolean savingUsername = saveUsernameToggle.isChecked();
		boolean savingPassword = savePasswordToggle.isChecked();

		editor.putBoolean("SyncSaveUsername", savingUsername);
		editor.putBoolean("SyncSavePassword", savingPassword);

		// When a toggle is off, the stored value is removed rather than left behind, so the device
		// keeps no copy of it.
		if (savingUsername)
			editor.putString("SyncSavedUsername", userIdField.getText().toString());
		else
			editor.remove("SyncSavedUsername");

		if (savingPassword)
			editor.putString("SyncSavedPassord", passwordField.getText().toString());
		else
			editor.remove("SyncSavedPassord");

		// commit writes the preferences synchronously before onPause returns.
		editor.commit();
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0:
			// The dialog is created once and reused, so its bar is reset to zero each time it is
			// shown.
			progressDialog.setProgress(0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Lock the screen to portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
		
	}
}
