/*
 * Fetches the public timeline in the background and refills the activity's list adapter on the UI
 * thread. A modal progress dialog shows before the request. doInBackground parses the reply into
 * activity.feed, and onPostExecute copies each post into the adapter and dismisses the dialog.
 * Failures are caught and leave activity.feed as it was, so a failed load re-adds the posts of the
 * last successful one.
 */
package com.tellania.iperform.talkup;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Retrieves the TalkUp public timeline and adds its posts to the activity's adapter.
 */
class FeedLoadTask extends AsyncTask<Void, Void, Void> {
	final TalkUpActivity activity;
	private ProgressDialog progressDialog;
	
	FeedLoadTask(TalkUpActivity act)
	{
		activity = act;
	}


	@Override
	protected Void doInBackground(Void... params) {
		HttpPost post = new HttpPost("https://www.talkup-service.example/online/blogging/api/statuses/public_timeline.json");
		
		try {
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");
			
			BasicResponseHandler handler = new BasicResponseHandler();
			
		    String text = activity.httpClient.execute(post, handler);
	    	JSONTokener tok = new JSONTokener(text);
	    	// nextValue returns whatever JSON value the body starts with, so an object or string
	    	// reply makes the cast throw ClassCastException, which the final Exception handler
	    	// catches.
	    	activity.feed = (JSONArray)tok.nextValue();
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
			Log.e("TalkUp", e.toString());
		} catch (JSONException e) {
			Log.e("TalkUp", e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e("TalkUp", e.getLocalizedMessage());
		}
		   
		return null;
	}
	
	@Override
	protected void onPreExecute()
	{
		progressDialog = ProgressDialog.show(activity, "Loading feed...", "Please wait...", true);
	}
	
	@Override
	protected void onProgressUpdate(Void... values)
	{
		
	}
	
	@Override
	protected void onPostExecute(Void nothing)
	{
		try
		{
			// A feed that is still null, because no load has succeeded yet, leaves the adapter
			// untouched, and the finally block still dismisses the dialog.
			if (activity.feed != null) {
				activity.adapter.clear();
				int count = activity.feed.length();
				for (int n = 0; n < count; n++)
				{
					try {
						JSONObject obj = activity.feed.getJSONObject(n);
						// The adapter was cleared above, so it holds only this load's posts.
						activity.adapter.add(obj);
					} catch(Exception e) {
						Log.e("TalkUp", e.getLocalizedMessage());
						// stop at the first post that can't be added
						break;
					}
				}
			}
		}
		finally
		{
			progressDialog.dismiss();
		}
	}
}
