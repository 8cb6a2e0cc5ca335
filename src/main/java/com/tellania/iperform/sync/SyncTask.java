/*
 * Runs one sync with the online service off the UI thread. The worker logs in with the entered
 * credentials, reads the local database version, uploads unsynced rows packed into delta.db,
 * downloads a full replacement database, and then clears and reloads the app caches. These steps
 * run strictly in that order, and a thrown failure skips every later step. Progress reaches the UI
 * through publishProgress, using three out-of-range codes for stage changes and plain percentages
 * for the download. The loginFailed and syncFailed flags are written on the worker and read in
 * onPostExecute to pick the one result alert.
 */
package com.tellania.iperform.sync;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;

import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.CacheManager;
import com.tellania.iperform.util.LookupUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilePermission;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class SyncTask extends AsyncTask<Void, Integer, Void> {
	/**
	 * Created in onPreExecute and dismissed in showResult; updateProgress can rely on it because
	 * onPreExecute runs before any progress is published.
	 */
	private ProgressDialog progressDialog;
	final SyncActivity activity;
	/**
	 * Set when the server rejects the login, in which case every sync step is skipped.
	 */
	private boolean loginFailed = false;
	/**
	 * Set when any step after login throws; showResult checks loginFailed before this flag.
	 */
	private boolean syncFailed = false;

	SyncTask(SyncActivity activity) {
		super();
		this.activity = activity;
	}

	protected Void performSync(Void... params) {
		// Used when the version table has no row, and sent to the server as text, e.g. "1.0".
		double dbVersion = 1.0;
		IPerformDatabaseHelper tempHelper;
		SQLiteDatabase tempDb;
		Cursor fetchCursor;

		try {
			// A rejected login skips every other step and leaves syncFailed false, so the user
			// sees only the login alert.
			if (!authenticate(activity.userIdField.getText().toString(), activity.passwordField.getText().toString()))
				loginFailed = true;
			else {
				// Grab the db version
				tempHelper = new IPerformDatabaseHelper(activity.self, "iperf.db");
				tempDb = tempHelper.getReadableDatabase();
				fetchCursor = tempDb.rawQuery("select * from version", null);
				if (fetchCursor.moveToFirst()) {
					dbVersion = fetchCursor.getDouble(fetchCursor.getColumnIndex("db_version"));
					fetchCursor.close();
				}
				tempHelper.close();

				// Send changes to server
				publishProgress(-15);
				uploadDelta(Double.toString(dbVersion));

				// Download db
				downloadDatabase(Double.toString(dbVersion));
				// Like the -15 sent before the upload, 110 and 115 lie outside 0 to 100, so
				// updateProgress cannot mistake them for download percentages.
				publishProgress(110);
				// Cache clearing and reloading run only after downloadDatabase has returned
				// without throwing.
				CacheManager.clearCaches(activity.self);
				publishProgress(115);
				CacheManager.loadCaches(activity.self);
			}
		} catch (Exception e) {
			// Any exception from the version read, upload, download or cache steps lands here; the
			// task still completes, and onPostExecute shows the failure alert.
			Log.e("SyncActivity", e.toString());
			syncFailed = true;
		}

		return null;
	}

	/**
	 * Fills a fresh delta.db with every row of iperf.db whose syncStatus is not 'S', plus the
	 * child rows that belong to those rows. delta.db is created through its helper, closed, and
	 * then attached to the iperf.db connection, so each table copies with a single insert-select.
	 * Each delta table therefore needs the same column order as its source table. Errors are
	 * logged and not rethrown, so uploadDelta goes on to post the file as it stands.
	 */
	protected void copyChangesToDelta() {
		SQLiteDatabase iperfDb, deltaDb;
		IPerformDatabaseHelper iperfHelper, deltaHelper;
		Cursor outerCursor;

		iperfHelper = null;
		deltaHelper = null;
		iperfDb = null;
		deltaDb = null;

		try {
			// Open both databases
			iperfHelper = new IPerformDatabaseHelper(activity.self, "iperf.db", null, 1);
			deltaHelper = new IPerformDatabaseHelper(activity.self, "delta.db", null, 1);
			// A delta left by a failed upload is dropped, so its rows cannot clash with this copy.
			activity.self.deleteDatabase(LookupUtil.resolveDatabaseName(IPerformApplication.getAppContext(), "delta.db"));
			deltaDb = deltaHelper.getWritableDatabase();
			// Opening the database creates the file; this handle is closed, and the file is
			// reached through the attach below instead.
			deltaDb.close();
			iperfDb = iperfHelper.getReadableDatabase();

			// Attach the delta database
			iperfDb.execSQL("attach database ? as delta",
					new String[] { LookupUtil.resolveDatabaseName(IPerformApplication.getAppContext(), "delta.db") });

			// Copy all of the records that are not yet synced to the
			// appropriate table
			iperfDb.execSQL("insert into delta.auditions select * from auditions where syncStatus <> 'S'");

			// Calendar events travel with their parent row, matched on linkID against the main
			// database: types B, D, E and F belong to unsynced auditions, and types G to O belong
			// to unsynced bookings.
			iperfDb.execSQL("insert into delta.calendar select * from calendar where (linkID in (select _id from auditions where syncStatus <> 'S')) and (eventType in ('B','D','E','F'))");

			iperfDb.execSQL("insert into delta.bookings select * from bookings where syncStatus <> 'S'");

			iperfDb.execSQL("insert into delta.calendar select * from calendar where (linkID in (select _id from bookings where syncStatus <> 'S')) and (eventType in ('G','H','I','J','K','L','M','N','O'))");

			try {
				// Unqualified sqlite_master is the main database's, so this checks whether
				// iperf.db has a babble table; if it does, the delta gets that table and all of
				// its rows, synced or not.
				outerCursor = iperfDb.rawQuery("select COUNT() from sqlite_master where name = 'babble'", null);
				outerCursor.moveToFirst();
				if (outerCursor.getInt(0) > 0) {
					iperfDb.execSQL("create table if not exists delta.babble (nickname text, password text, email text, fullname text, homepage text, bio text, location text)");
					iperfDb.execSQL("insert into delta.babble select * from babble");
				}
				outerCursor.close();
			} catch (SQLiteException sqle) {
				// The babble table is optional
			}

			iperfDb.execSQL("insert into delta.company select * from company where syncStatus <> 'S'");
			outerCursor = iperfDb.rawQuery("select * from company where syncStatus <> 'S'", null);
			// Column 0 of each unsynced company row is used as its id to copy that company's
			// address and attribute rows.
			while (outerCursor.moveToNext()) {
				iperfDb.execSQL("insert into delta.company_address select * from company_address where companyID = "
						+ outerCursor.getInt(0));
				iperfDb.execSQL("insert into delta.company_attribs select * from company_attribs where companyID = "
						+ outerCursor.getInt(0));
			}
			outerCursor.close();

			iperfDb.execSQL("insert into delta.contacts select * from contacts where syncStatus <> 'S'");
			outerCursor = iperfDb.rawQuery("select * from contacts where syncStatus <> 'S'", null);
			while (outerCursor.moveToNext()) {
				iperfDb.execSQL("insert into delta.contact_address select * from contact_address where contactID = "
						+ outerCursor.getInt(0));
				iperfDb.execSQL("insert into delta.contact_attribs select * from contact_attribs where contactID = "
						+ outerCursor.getInt(0));
			}
			outerCursor.close();

			// insert or replace lets a row whose key already exists in the delta table overwrite
			// that row instead of aborting the statement.
			iperfDb.execSQL("insert or replace into delta.contact_types select * from contact_types where syncStatus <> 'S'");

			iperfDb.execSQL("insert or replace into delta.lists select * from lists where syncStatus <> 'S'");

			iperfDb.execSQL("insert into delta.pictures select * from pictures where syncStatus <> 'S'");

			// The helper seeds delta.db with a default profile row; only the phone's own rows go up.
			iperfDb.execSQL("delete from delta.profile");
			iperfDb.execSQL("insert into delta.profile select * from profile where syncStatus <> 'S'");

			iperfDb.execSQL("insert into delta.tasks select * from tasks where syncStatus <> 'S'");

			iperfDb.execSQL("insert into delta.register select * from register where syncStatus <> 'S'");

			iperfDb.execSQL("detach database delta");
			iperfDb.close();
			deltaHelper.close();
		} catch (SQLiteException sle) {
			Log.e("SyncActivity", sle.toString());
		} catch (Exception e) {
			Log.e("SyncActivity", e.toString());
		} finally {
			iperfDb.close();
			deltaHelper.close();
		}
	}

	/**
	 * Builds delta.db and posts it. The delta file is deleted only after a success response
	 * arrives, so a failed post leaves it in place. A failure is thrown, so nothing is downloaded
	 * over the unsent changes.
	 */
	public void uploadDelta(String version) throws IOException {
		// Prepare the delta database that we will send
		copyChangesToDelta();
		// This is the same path that copyChangesToDelta attached, so the file posted here is the
		// one just filled.
		String filePath = LookupUtil.resolveDatabaseName(IPerformApplication.getAppContext(), "delta.db");
		File file = new File(filePath);

		try {
			HttpPost post = new HttpPost("https://www.sync.example/online/iperform/ol.php");
			List<NameValuePair> tempNVPs = new ArrayList<NameValuePair>();

			tempNVPs.add(new BasicNameValuePair("app", "async"));
			tempNVPs.add(new BasicNameValuePair("cmd", "ul"));
			tempNVPs.add(new BasicNameValuePair("ver", version));
			post.setEntity(new UrlEncodedFormEntity(tempNVPs, "UTF-8"));

			FileBody bin = new FileBody(file);
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// The delta file is sent as the multipart part named sfile, in browser-compatible
			// mode.
			reqEntity.addPart("sfile", bin);
			post.setEntity(reqEntity);

			HttpResponse response = activity.httpClient.execute(post);
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity != null)
				Log.i("RESPONSE", EntityUtils.toString(responseEntity));
			// A status of 300 or more throws HttpResponseException, which is an IOException;
			// performSync turns it into syncFailed and skips the download.
			if (response.getStatusLine().getStatusCode() >= 300)
				throw new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());

			activity.self.deleteDatabase(filePath);
		} catch (Exception e) {
			Log.e("SyncActivity", e.toString());
			throw e;
		}
	}

	/**
	 * Displays the result of the sync to the user.
	 */
	protected void showResult(Void result) {
		// Dismisses the progress dialog, then shows a single alert: invalid login, failure or
		// completion.
		progressDialog.dismiss();

		if (loginFailed)
			new AlertDialog.Builder(activity.self).setMessage("Invalid Username/Password")
					.setNegativeButton("OK", new InvalidLoginListener(this)).show();
		else if (syncFailed)
			new AlertDialog.Builder(activity.self).setMessage("Sync Failed!")
					.setNegativeButton("OK", new SyncCompleteListener(this)).show();
		else
			new AlertDialog.Builder(activity.self).setMessage("Sync Complete!")
					.setNegativeButton("OK", new SyncCompleteListener(this)).show();
	}

	/**
	 * Maps a published value onto the dialog: -15 shows 25%, 110 shows 50%, 115 shows 99%, and any
	 * other value is a download percentage shown as it is. Over one sync the bar reads 25, then 0
	 * to 100 during the download, then 50 and 99.
	 */
	protected void updateProgress(Integer... progress) {
		if (progress[0] == -15) {
			progressDialog.setMessage("Sending changes to server");
			progressDialog.setProgress(25);
		} else if (progress[0] == 110) {
			progressDialog.setMessage("Flushing internal caches");
			progressDialog.setProgress(50);
		} else if (progress[0] == 115) {
			progressDialog.setMessage("Rebuilding internal caches");
			progressDialog.setProgress(99);
		} else {
			progressDialog.setMessage("Downloading from server");
			progressDialog.setProgress(progress[0]);
		}
	}

	/**
	 * Posts the credentials as a urlencoded form and returns true only if the reply body starts
	 * with 1000. BasicResponseHandler throws HttpResponseException, a ClientProtocolException, for
	 * any status of 300 or more, and network errors throw IOException. Both cases return false, so
	 * performSync reports them as an invalid login.
	 */
	public boolean authenticate(String user, String pass) {
		String authFileUrl = "https://www.sync.example/online/iperform/ol.php";
		HttpPost post = new HttpPost(authFileUrl);

		try {
			List<NameValuePair> tempNVPs = new ArrayList<NameValuePair>();

			tempNVPs.add(new BasicNameValuePair("app", "authenticate"));
			tempNVPs.add(new BasicNameValuePair("cmd", "login"));
			tempNVPs.add(new BasicNameValuePair("username", user));
			tempNVPs.add(new BasicNameValuePair("password", pass));
			// No charset is given here, so the form uses the library default rather than the UTF-8
			// named in the upload and download requests.
			post.setEntity(new UrlEncodedFormEntity(tempNVPs));
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");

			BasicResponseHandler handler = new BasicResponseHandler();
			String serverResponse = activity.httpClient.execute(post, handler);
			if (serverResponse.startsWith("1000"))
				return true;
			else
				return false;
		} catch (ClientProtocolException clientE) {
			return false;
		} catch (IOException ioe) {
			Log.v("SyncActivity", ioe.toString());
			return false;
		}
	}

	/**
	 * Streams the server's database into synced.db in 32 KB chunks. It becomes iperf.db only if
	 * the reply is a success that arrived whole and deleting the old iperf.db succeeds; otherwise
	 * synced.db is left beside it. A failed download is thrown.
	 */
	public void downloadDatabase(String version) throws IOException {
		String filePath = LookupUtil.resolveDatabaseName(IPerformApplication.getAppContext(), "synced.db");

		try {
			HttpPost post = new HttpPost("https://www.sync.example/online/iperform/ol.php");
			List<NameValuePair> tempNVPs = new ArrayList<NameValuePair>();
			tempNVPs.add(new BasicNameValuePair("app", "async"));
			tempNVPs.add(new BasicNameValuePair("cmd", "dl"));
			tempNVPs.add(new BasicNameValuePair("ver", version));
			post.setEntity(new UrlEncodedFormEntity(tempNVPs, "UTF-8"));

			HttpResponse resp = activity.httpClient.execute(post);
			HttpEntity entity = resp.getEntity();
			// Content length is -1 when the server sends none; the completeness check below is
			// then skipped, and the published progress values are not percentages.
			long totalLength = resp.getEntity().getContentLength();

			InputStream inputStream = resp.getEntity().getContent();
			BufferedInputStream bufferedInput = new BufferedInputStream(inputStream, 32 * 1024);
			FileOutputStream files = new FileOutputStream(new File(filePath));
			byte[] data = new byte[32 * 1024];
			long totalData = 0;
			int inputCount = 0;

			while ((inputCount = bufferedInput.read(data, 0, data.length)) > 0) {
				// Read the message from the server, write it to a file,
				// and update the progress bar.
				files.write(data, 0, inputCount);
				totalData += inputCount;
				// Percentage of bytes received so far: 32768 of 131072 bytes gives 25.
				publishProgress((int) ((double) totalData / totalLength * 100));
			}

			files.close();
			bufferedInput.close();
			// An error reply or a body cut short is no database, so iperf.db is kept.
			if (resp.getStatusLine().getStatusCode() >= 300 || (totalLength >= 0 && totalData != totalLength))
				throw new IOException("Download failed: " + resp.getStatusLine() + ", " + totalData + " of " + totalLength + " bytes");

			// Replace the old DB with the one we downloaded.
			if (activity.self.deleteDatabase(LookupUtil.resolveDatabaseName(IPerformApplication.getAppContext(), "iperf.db"))) {
				new File(filePath).renameTo(new File(LookupUtil.resolveDatabaseName(IPerformApplication.getAppContext(),
						"iperf.db")));
				new FilePermission(
						LookupUtil.resolveDatabaseName(IPerformApplication.getAppContext(), "iperf.db"),
						"read, write, delete, execute");
			}

			Log.i("Syncing", "Done");
		} catch (IOException e) {
			Log.e("Syncing", "Error: " + e);
			throw e;
		} catch (Exception e) {
			Log.e("Syncing", "Error: " + e);
			throw e;
		}
	}

	/**
	 * The system calls this to perform work in a worker thread and delivers it
	 * the parameters given to AsyncTask.execute()
	 */
	@Override
	protected Void doInBackground(Void... urls) {
		return performSync(urls);
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread after performSync returns, so the flags it set are visible here.
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground; the user cannot cancel the dialog, so it
		// stays up until showResult dismisses it.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("Syncing...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * The system calls this in the UI thread with the values passed to
	 * publishProgress()
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
		updateProgress(progress);
	}
}
