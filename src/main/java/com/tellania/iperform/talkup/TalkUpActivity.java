/*
 * Hosts the feed screen and the state its background tasks read and write: the HTTP client, the
 * last parsed feed, the list adapter, the login flag and the stored credentials. Each resume
 * starts a feed load and an automatic login from the local database. Choosing add either warns
 * that login is needed or opens the entry screen, whose result starts a post followed by a fresh
 * feed load.
 */
package com.tellania.iperform.talkup;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.tellania.iperform.MainActivity;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.LookupUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * TalkUp activity.  Displays the TalkUp feed and lets a logged-in user post to it.
 */
public class TalkUpActivity extends MainActivity {
	/**
	 * Created once per activity instance and used by LoginTask, PostTask and FeedLoadTask, so all
	 * their requests go through this one client.
	 */
	HttpClient httpClient;
	JSONArray feed = null;
	FeedAdapter adapter = null;
	private IPerformDatabaseHelper dbHelper = null;
	/**
	 * Set to true only by LoginTask on a success reply and not reset in this class; it decides
	 * what the add menu item does.
	 */
	boolean loggedIn = false;
	
	String nickname;
	String password;
	
	public TalkUpActivity() {
		httpClient = LookupUtil.createHttpClient();
	}

	/**
	 * Logs in with the credentials stored in the "babble" table, if there are any.
	 */
	protected void autoLogin() {
		// onPause closes and nulls the helper, so each resume creates a new one before querying.
		if (dbHelper == null)
		{
			dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
		}
		try
		{
			// Checks sqlite_master first so that a database without the babble table skips login
			// instead of raising an error on the select.
			Cursor tblExistsCursor = dbHelper.getReadableDatabase().rawQuery("select COUNT() from sqlite_master where name = 'babble'", null);
			tblExistsCursor.moveToFirst();
			if (tblExistsCursor.getInt(0) > 0)
			{
				Cursor userDataCursor = dbHelper.getReadableDatabase().rawQuery("select * from babble", null);
				// Only the first row of babble is used, and an empty table leaves the credentials
				// unset and starts no login.
				if (userDataCursor != null && userDataCursor.moveToFirst())
				{
					List<NameValuePair> paramList = new ArrayList<NameValuePair>();
					paramList.add(new BasicNameValuePair("nickname", userDataCursor.getString(userDataCursor.getColumnIndex("nickname"))));
					paramList.add(new BasicNameValuePair("password", userDataCursor.getString(userDataCursor.getColumnIndex("password"))));
					
					// Kept on the activity for the Basic authorization header that PostTask
					// builds.
					nickname = userDataCursor.getString(userDataCursor.getColumnIndex("nickname"));
					password = userDataCursor.getString(userDataCursor.getColumnIndex("password"));
					
					LoginTask loginTask = new LoginTask(this);
					loginTask.execute(paramList);
				}
				if (userDataCursor != null)
				{
					userDataCursor.close();
				}
			}
			
			tblExistsCursor.close();
		}
		catch(SQLiteException sle)
		{
			Log.e("TalkUp", sle.toString());
		}
	}
	
	/**
	 * Stores the flag as 1 or 0 under LoggedIn in private preferences, and commit writes it
	 * synchronously.
	 */
	protected void saveLoginStatus() {
		SharedPreferences pref = getSharedPreferences("TalkUpLoginStatus", MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putInt("LoggedIn", (loggedIn ? 1 : 0));
		ed.commit();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 10 is the request code passed to startActivityForResult for TalkUpEntry below. The
		// result code is not checked, and a cancelled entry returns no post extra, so nothing is
		// sent.
		if (requestCode == 10)
		{
			if (data != null && data.getExtras() != null)
			{
				Bundle b = data.getExtras();
				if (b.containsKey("post"))
				{
					String postText = b.getString("post");
					PostTask postTask = new PostTask(this);
					postTask.execute(postText);
					
					FeedLoadTask feedLoadTask = new FeedLoadTask(this);
					feedLoadTask.execute();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_list);
		setTitle("Talk Up");
		
		// The adapter starts empty, and FeedLoadTask fills it after onResume starts a load.
		adapter = new FeedAdapter(this, this, R.id.talkUpText);
		ListView list = (ListView) this.findViewById(android.R.id.list);
		list.setAdapter(adapter);
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		switch(item.getItemId()) {
		case R.id.add:
			if (!loggedIn)
			{
				new AlertDialog.Builder(this).setMessage("You must login before posting.  Go to \"My Profile\" from the options menu and select the TalkUp tab.")
				.setNegativeButton("OK", new CancelClickListener(this)).show();
			}
			else
			{
				Intent intent = new Intent(this, TalkUpEntry.class);
				startActivityForResult(intent, 10);
			}
			
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		
		return handled;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		dbHelper.close();
		dbHelper = null;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The feed reloads on every resume, including the return from TalkUpEntry.
		FeedLoadTask task = new FeedLoadTask(this);
		task.execute();
		autoLogin();
	}
	
	@Override
	public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "TalkUp Open");
	}
	
	@Override
	public void onStop() {
	     super.onStop();
	     FlurryAgent.onEndSession(this);
	}
}
