/*
 * Mirrors the share fragment's auto-share checkbox into the shared preference "autoshare" on every
 * click, so the fragment can re-check the box on resume.
 */
package com.tellania.iperform.profile;

import android.content.SharedPreferences;
import android.view.View;

class AutoShareClickListener implements View.OnClickListener {

	final ShareFragment fragment;
	
	AutoShareClickListener(ShareFragment fragment) {
		this.fragment = fragment;
	}
	
	public void onClick(View v) {
		/*
		 * Save our checkbox state to our preferences.
		 */
		SharedPreferences.Editor editor = fragment.preferences.edit();
		if (fragment.autoShareBox.isChecked()) {
			editor.putBoolean("autoshare", true);
		} else {
			editor.putBoolean("autoshare", false);						
		}
		editor.commit();
	}
}
