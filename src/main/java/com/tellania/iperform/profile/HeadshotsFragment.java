/*
 * Lists headshots, which are pictures in category 0 not marked deleted, newest first, and lets the
 * user open or soft-delete them. onResume opens the database, fills the headshots list, attaches a
 * HeadshotListAdapter that reads thumbnails from the same database, and wires up the context menu
 * and item clicks. onPause closes the database, so loading and row drawing work only between
 * resume and pause. Deleting sets syncStatus to 'D' instead of removing the row, which keeps it
 * out of later loads.
 */
package com.tellania.iperform.profile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HeadshotsFragment extends Fragment {

	private ListView listView = null;
	/**
	 * HeadshotListAdapter and HeadshotItemClickListener both read this list by row position.
	 */
	ArrayList headshots = new ArrayList();
	SQLiteDatabase database = null;
	DateFormat dateFormat = DateFormat.getDateInstance();
	/**
	 * This reference is handed to helpers that need the fragment, such as the item click listener
	 * when it starts the detail activity.
	 */
	HeadshotsFragment self = this;
	public void loadHeadshots() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The list is cleared first so that each resume rebuilds it instead of appending
		// duplicates.
		headshots.clear();
		Cursor cursor = database.rawQuery("select * from pictures where category = 0 " +
				"and syncStatus <> 'D' order by picDate desc", null);
		while(cursor.moveToNext()) {
			Headshot headshot = new Headshot();
			headshot.pictureNo = cursor.getInt(cursor.getColumnIndex("no"));
			// picDate is stored as year-month-day text. A value that fails to parse leaves picDate
			// null, and the adapter then shows an empty date.
			try {
				headshot.picDate = sdf.parse(cursor.getString
					(cursor.getColumnIndex("picDate")));
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
			headshot.picType = cursor.getString(cursor.getColumnIndex("picType"));
			headshot.category = 0;
			headshot.notes = cursor.getString(cursor.getColumnIndex("notes"));
			headshots.add(headshot);
		}

		cursor.close();
	}

	public boolean onContextItemSelected(MenuItem item) {
		boolean rc = false;


		/*
		 * Check the context menu title to see if the selected headshot
		 * should be marked as deleted.
		 */
		if (item.getTitle() == "Delete") {
			if (AdapterView.AdapterContextMenuInfo.class.isInstance(item.getMenuInfo())) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
				// This index matches the one in headshots because the adapter reads that list, and
				// it is used below to drop the row from memory after the database update.
				Headshot headshot = (Headshot)listView.getItemAtPosition(info.position);
				String sql = "update pictures set syncStatus = 'D' where no = " + headshot.pictureNo;
				database.execSQL(sql);

				/*
				 * Remove the headshot element
				 */
				headshots.remove(info.position);
				((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
				// Returning true marks the item as handled; any other title falls through and
				// returns false.
				rc = true;
			}
		}

		return rc;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle("Headshot");
		menu.setHeaderIcon(R.drawable.headshot);
		// onContextItemSelected matches this "Delete" title to trigger the soft delete.
		menu.add(0, v.getId(), 0, "Delete");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.profile_headshots_fragment, container, false);

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		database.close();		
	}

	@Override
	public void onResume() {
		super.onResume();


		/*
		 * Open up the database
		 */
		database = new IPerformDatabaseHelper(
				IPerformApplication.getAppContext(), "iperf.db").getWritableDatabase();
		
		/*
		 * Populate the list of headshots
		 */
		loadHeadshots();

		/*
		 * Get a pointer to the headshot listview on the UI and load
		 * up the headshots into it.
		 */
		listView = (ListView)getView().findViewById(R.id.headshotList);
		listView.setAdapter(new HeadshotListAdapter(this, IPerformApplication.getAppContext(),
				R.layout.profile_headshot_layout));
		registerForContextMenu(listView);

		listView.setOnItemClickListener(new HeadshotItemClickListener(this));

	}
}
