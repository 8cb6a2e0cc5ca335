// Stand-in for the Facebook SDK's session object, which can't be had here (the sign-in service is out of
// reach): authorize signs in at once as if the user accepted, logout signs out, requests are answered locally.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
	private static final long SESSION_LENGTH = 60L * 24 * 60 * 60 * 1000;
	private static int posts;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		setAccessToken("token-" + appId + "-" + System.currentTimeMillis());
		setAccessExpires(System.currentTimeMillis() + SESSION_LENGTH);
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SESSION_LENGTH / 1000));
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		Log.d("Facebook", "authorizeCallback " + requestCode + " " + resultCode);
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle parameters, String httpMethod)
			throws MalformedURLException, IOException {
		JSONObject response = new JSONObject();
		try {
			if ("POST".equals(httpMethod)) {
				response.put("id", "post-" + (++posts));
				for (String key : parameters.keySet()) {
					response.put(key, parameters.get(key));
				}
			} else {
				response.put("id", graphPath);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		Log.d("Facebook", httpMethod + " " + graphPath + " " + response);
		return response.toString();
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public long getAccessExpires() {
		return accessExpires;
	}
}
