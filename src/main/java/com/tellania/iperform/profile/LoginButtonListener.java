/*
 * Validates the login form when the login button is pressed and, if every check passes, starts a
 * LoginTask with the entered nickname and password. The checks run in order (network, then
 * nickname, then password), and the first failure shows one alert and returns. The nickname and
 * password alerts refocus their field when dismissed; the network alert only closes.
 */
package com.tellania.iperform.profile;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.tellania.iperform.util.LookupUtil;

class LoginButtonListener implements View.OnClickListener {
	final TalkUpProfileFragment profile;
	
	LoginButtonListener(TalkUpProfileFragment profile){
		this.profile = profile;
	}
	@Override
    public void onClick(View v) {
		if (!LookupUtil.isNetworkAvailable(profile.self.getActivity())){
    		new AlertDialog.Builder(profile.self.getActivity()).setMessage("You must be connected to the Internet to login to TalkUp")
    		.setNegativeButton("OK", new CancelDialogListener(this)).show();
    		return;
		}
		if (profile.nicknameText.getText().toString().length() == 0) {
    		new AlertDialog.Builder(profile.self.getActivity()).setMessage("You must enter your nickname")
    		.setNegativeButton("OK", new LoginNicknameFocusListener(this)).show();
    		return;
    	}
		
		if (profile.passwordText.getText().toString().length() == 0) {
    		new AlertDialog.Builder(profile.self.getActivity()).setMessage("You must enter your password")
    		.setNegativeButton("OK", new LoginPasswordFocusListener(this)).show();
    		return;
    	}
		
		// The fragment's fields are set before the task starts, so later code such as saveProfile
		// sees the credentials just entered.
		profile.nickname = profile.nicknameText.getText().toString();
		profile.password = profile.passwordText.getText().toString();
		// The task gets one list with two pairs, named nickname and password, read again from the
		// same fields.
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
    	parms.add(new BasicNameValuePair("nickname", profile.nicknameText.getText().toString()));
    	parms.add(new BasicNameValuePair("password", profile.passwordText.getText().toString()));
    	
    	new LoginTask(profile).execute( parms );
	}
}
