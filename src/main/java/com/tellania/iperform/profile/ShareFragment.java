package com.tellania.iperform.profile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.tellania.iperform.R;

/**
 * Each instance has its own Facebook session and async runner.
 */
public class ShareFragment extends Fragment {

	CheckBox autoShareBox;
	SharedPreferences preferences;
	
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		/*
		 * Standard code for loading our fragment UI from the profile_share_fragment
		 * resource file.
		 */
		View view = inflater.inflate(R.layout.profile_share_fragment,  
				container, false);
		
		/*
		 * Wire up any ui view xref.
		 */
		((ProfileActivity)getActivity()).fbConnectButton = 
				(Button)view.findViewById(R.id.fbConnectButton);
		// Wired before onResume, which reads both views.
		autoShareBox = (CheckBox)view.findViewById(R.id.fbAutoShare);
		return(view);
	}

	public void onResume() {

		super.onResume();
		
		// Reread on every resume so a token saved by the auth listener is picked up.
		preferences = 
					PreferenceManager.getDefaultSharedPreferences(
					getActivity().getBaseContext());
		String access_token = 
					preferences.getString("access_token", null);
		// 0 means no expiry was stored, and then setAccessExpires is skipped.
		long expires = preferences.getLong("access_expires", 0);

		if(access_token != null) {
			facebook.setAccessToken(access_token);
		}

		if(expires != 0) {
			facebook.setAccessExpires(expires);
		}

		/*
		 * If the autoshare flag is set pre-check the autoshare checkbox.
		 */
		boolean doAutoShare = preferences.getBoolean("autoshare", false);
		autoShareBox.setChecked(doAutoShare);
		
		/*
		 * Synchronize the text of the facebook activity button 
		 * with how we are authorized
		 */
		Button fbConnectButton = ((ProfileActivity)getActivity()).fbConnectButton;
		ProfileActivity profileActivity = ((ProfileActivity)getActivity());
		// Must come after the token and expiry are restored above, or a stored session reads as
		// invalid.
		if (facebook.isSessionValid()) {
			fbConnectButton.setText(getActivity().getResources().
					getText(R.string.disconnect_facebook));
		} else {
			fbConnectButton.setText(getActivity().getResources().
					getText(R.string.connect_facebook));					
		}
		
		// The button text is already set when this runs.
		profileActivity.restoreFacebookSession();
		
		/*
		 * When the user clicks this checkbox, we need to store
		 * the autoshare preference setting
		 */
		AutoShareClickListener asl = new AutoShareClickListener(this);			
		// Set on every resume, replacing the previous listener. preferences is assigned above
		// before any click can happen.
		autoShareBox.setOnClickListener(asl);
	}
}
