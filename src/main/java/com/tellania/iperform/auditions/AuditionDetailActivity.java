/*
 * Shows one audition, whose id arrives as the "id" intent extra, through four action-bar tabs
 * whose fragments read the row this activity loads. onResume opens the database helper and copies
 * every column of the audition row into auditionData. onPause closes the helper and drops that
 * map, so the fragments may only read these public fields between those two calls. The options
 * menu routes to editing, deleting or booking the audition, and onStart/onStop bracket an
 * analytics session.
 */
package com.tellania.iperform.auditions;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.tellania.iperform.R;
import com.tellania.iperform.auditions.edit.AuditionEditActivity;
import com.tellania.iperform.bookings.edit.BookingEditActivity;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.CacheManager;

import java.util.HashMap;

public class AuditionDetailActivity extends SherlockFragmentActivity {
	/**
	 * Maps each column name to its value as a string for the current audition; it is rebuilt on
	 * every resume and is null after a pause.
	 */
	public HashMap auditionData;
	/**
	 * -1 means no id was passed; bookAudition then does nothing and the row queries match nothing.
	 */
	public int auditionId = -1;
	private IPerformDatabaseHelper dbHelper = null;

	/**
	 * Rows with syncStatus N are deleted outright, while any other row is only marked D. Either
	 * way the linked calendar events of types B, D, E and F are deleted, register entries tagged
	 * with this id get projectID -1, and the cached copy is removed. The activity finishes even
	 * when no row matched.
	 */
	protected void deleteAudition() {
		Cursor c = dbHelper.getReadableDatabase().rawQuery(
				"select _id,syncStatus from auditions where _id = "
						+ auditionId, null);
		if (c.moveToFirst()) {
			if ("N".equalsIgnoreCase(c.getString(1))) {
				dbHelper.getWritableDatabase()
						.execSQL(
								"delete from auditions where _id = "
										+ auditionId);
			} else {
				dbHelper.getWritableDatabase()
						.execSQL(
								"update auditions set syncStatus = 'D' where _id = "
										+ auditionId);
			}
			dbHelper.getWritableDatabase().execSQL(
					"delete from calendar where linkID = " + auditionId
							+ " and eventType in ('B','D','E','F')");
			dbHelper.getWritableDatabase().execSQL(
					"update register set projectID = -1 where projectID = "
							+ auditionId);
			CacheManager.removeAudition(auditionId, this);
		}
		c.close();
		finish();
	}

	/**
	 * An existing bookings row for this audition blocks a second booking with an OK-only dialog.
	 * Otherwise the booking editor opens with the id as the "auditionID" extra.
	 */
	public void bookAudition() {
		if (auditionId != -1) {
			String sql = "select * from bookings where auditionid = "
					+ auditionId;
			Cursor c = dbHelper.getReadableDatabase().rawQuery(sql, null);
			if (c.moveToFirst()) {
				new AlertDialog.Builder(this)
						.setMessage("This job is already booked")
						.setNegativeButton("OK",
								new DetailDialogCancelListener(this)).show();
			} else {
				Intent i = new Intent(this, BookingEditActivity.class);
				i.putExtra("auditionID", auditionId);
				startActivity(i);
			}
			c.close();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("Audition Detail", "Activity State: onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audition_detail_layout);
		setTitle(R.string.audition);
		final ActionBar bar = getSupportActionBar();
		// When built, each tab listener detaches any fragment already present under its tag. Only
		// the selected tab's fragment is then attached.
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ActionBar.Tab tab = bar
				.newTab()
				.setText("Project")
				.setTabListener(
						new AuditionTabListener(this,
								this, "Project", AuditionMainFragment.class,
								null));
		bar.addTab(tab);
		tab = bar.newTab()
				.setText("Finances")
				.setTabListener(
						new AuditionTabListener(
								this, this, "Finances",
								AuditionFinancesFragment.class, null));
		bar.addTab(tab);
		tab = bar.newTab().setText("Submission")
				.setTabListener(new AuditionTabListener(this, this, "Submissions", SubmissionFragment.class, null));
		bar.addTab(tab);
		tab = bar
				.newTab()
				.setText("Notes")
				.setTabListener(
						new AuditionTabListener(this,
								this, "Notes", AuditionNotesFragment.class, null));
		bar.addTab(tab);

		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			if (bundle.containsKey("id")) {
				auditionId = bundle.getInt("id");
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audition_main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// Editing passes the same id under "id". Changes show on return because onResume reloads
		// the row.
		case R.id.editID: {
			Intent i = new Intent(this, AuditionEditActivity.class);
			i.putExtra("id", this.auditionId);
			startActivity(i);
			break;
		}
		case R.id.deleteID: {
			deleteAudition();
			break;
		}
		case R.id.bookJob: {
			bookAudition();
			break;
		}

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Nulling the helper makes the next onResume build a fresh one.
		dbHelper.close();
		auditionData.clear();
		auditionData = null;
		dbHelper = null;
	}

	@Override
	protected void onResume() {
		if (dbHelper == null) {
			dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
		}
		auditionData = new HashMap();
		String sql = "select * from auditions where _id = " + auditionId;
		Cursor c = dbHelper.getReadableDatabase().rawQuery(sql, null);
		if (c.moveToFirst()) {
			// Every column is read with getString, so numeric columns arrive as text that the
			// fragments parse back. With no matching row the map stays empty.
			for (int i = 0; i < c.getColumnCount(); i++) {
				auditionData.put(c.getColumnNames()[i], c.getString(i));
			}
		}
		c.close();
		// The data is loaded before super.onResume so it is in place when the attached fragments
		// resume and read it.
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
