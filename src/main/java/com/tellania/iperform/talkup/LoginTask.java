/*
 * Sends the stored nickname and password as form fields to the login endpoint off the UI thread,
 * and sets activity.loggedIn when the reply signals success. onPostExecute then persists that flag
 * through saveLoginStatus. A failed login or a network error leaves the flag unchanged and saves
 * nothing.
 */
package com.tellania.iperform.talkup;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;

/**
 * Logs in to TalkUp via its API.
 */
class LoginTask extends AsyncTask<List, Void, Void> {
	final TalkUpActivity activity;
	
	LoginTask(TalkUpActivity act)
	{
		activity = act;
	}


	@Override
	protected Void doInBackground(List... params) {
		HttpPost post = new HttpPost("https://www.talkup-service.example/online/blogging/index.php/main/login");
		
		try {
			// params[0] is the NameValuePair list built by autoLogin, and the raw List type means
			// its element type is not checked here.
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params[0]);
			post.setEntity(ent);
			BasicResponseHandler handler = new BasicResponseHandler();
			
			String response = activity.httpClient.execute(post, handler);
		    
			// the server answers a successful login with a response starting with "1000"
			if (response.startsWith("1000"))
			{
				activity.loggedIn = true;
			}
		} catch (ClientProtocolException e) {
			
		} catch (IOException e) {
			Log.e("TalkUp", e.toString());
		} catch (Exception e) {
			Log.e("TalkUp", e.getLocalizedMessage());
		}
		   
		return null;
	}
	
	@Override
	protected void onPreExecute()
	{
		
	}
	
	@Override
	protected void onProgressUpdate(Void... values)
	{
		
	}
	
	@Override
	protected void onPostExecute(Void nothing)
	{
		if (activity.loggedIn)
		{
			activity.saveLoginStatus();
		}
	}
}
