/*
 * Sends one status update to the service with HTTP Basic credentials taken from the activity's
 * nickname and password, while a modal progress dialog covers the screen. The response is not
 * read, and any failure is only logged.
 */
package com.tellania.iperform.talkup;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts data to TalkUp.
 */
class PostTask extends AsyncTask<String, Void, Void> {
	final TalkUpActivity activity;
	private ProgressDialog progressDialog;

	PostTask(TalkUpActivity act)
	{
		activity = act;
	}


	@Override
	protected Void doInBackground(String... params) {
		String postText = params[0];
		if (postText.length() > 255)
		{
			postText = postText.substring(0, 254);
		}
		
		try {
			HttpPost post = new HttpPost("https://www.talkup-service.example/online/blogging/api/statuses/update.json");
			List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("status", postText));
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(paramList);
			
			post.setEntity(ent);
			// The header value is Base64 of the UTF-8 bytes of nickname, a colon and password, and
			// NO_WRAP keeps the encoded text on a single header line.
			post.addHeader("Authorization", "Basic " + Base64.encodeToString((activity.nickname + ":" + activity.password).getBytes("UTF-8"), Base64.NO_WRAP));
			activity.httpClient.execute(post);
		} catch (Exception e) {
		   Log.e("TalkUp", "Uploading post", e);
		}
		   
		return null;
	}
	
	@Override
	protected void onPreExecute()
	{
		// The dialog is shown before doInBackground runs and dismissed in onPostExecute whether or
		// not the upload succeeded, because every exception is caught in the background step.
		progressDialog = ProgressDialog.show(activity, "Posting comment...", "Please wait...", true);
	}
	
	@Override
	protected void onPostExecute(Void nothing)
	{
		progressDialog.dismiss();
	}
}
