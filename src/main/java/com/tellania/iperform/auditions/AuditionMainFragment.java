/*
 * Fills the project tab with the title, a multi-line address, and the audition and callback dates
 * from calendar rows of types E and F. It also shows lookup names for project and role type, the
 * character age and description, and the shoot start and end dates. Values come from the detail
 * activity's auditionData, which must already be loaded. The non-empty address parts are kept in
 * addressFields for MapButtonListener to pass to the map screen, and locationView is shared with
 * that listener for its empty-address check. A writable database is opened on each resume and
 * closed on pause.
 */
package com.tellania.iperform.auditions;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.LookupUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TimeZone;

public class AuditionMainFragment extends Fragment {
	private SQLiteDatabase database;
	TextView locationView;
	LinkedHashMap addressFields = new LinkedHashMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.audition_detail_main_fragment,
				container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		database.close();
	}

	@Override
	public void onResume() {
		super.onResume();
		database = new IPerformDatabaseHelper(
				IPerformApplication.getAppContext(), "iperf.db").getWritableDatabase();
		// Calendar times are stored as UTC text in yyyy-MM-dd HH:mm:ss form and are shown in the
		// device's time zone.
		SimpleDateFormat dbDatetime = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		dbDatetime.setTimeZone(TimeZone.getTimeZone("UTC"));
		DateFormat localDatetime = DateFormat.getDateInstance(DateFormat.FULL);
		DateFormat localTime = DateFormat
				.getTimeInstance(DateFormat.SHORT);
		localTime.setTimeZone(TimeZone.getDefault());
		SimpleDateFormat dbDate = new SimpleDateFormat("yyyy-MM-dd");
		((ImageButton) getActivity().findViewById(R.id.mapButton)).setOnClickListener(new MapButtonListener(this));
		
		TextView title = (TextView) getActivity().findViewById(R.id.titleView);
		TextView date = (TextView) getActivity().findViewById(R.id.dateView);
		TextView time = (TextView) getActivity().findViewById(R.id.timeView);
		locationView = (TextView) getActivity().findViewById(R.id.locationView);
		TextView type = (TextView) getActivity().findViewById(R.id.typeValue);
		TextView role = (TextView) getActivity().findViewById(R.id.roleValue);
		TextView age = (TextView) getActivity().findViewById(R.id.ageValue);
		TextView desc = (TextView) getActivity().findViewById(R.id.descValue);
		TextView sstart = (TextView) getActivity().findViewById(R.id.shootStartView);
		TextView send = (TextView) getActivity().findViewById(R.id.shootEndView);			
		TextView callbackDate = (TextView) getActivity().findViewById(R.id.callbackView);

		HashMap auditionData = ((AuditionDetailActivity) getActivity()).auditionData;
		
		String line1 = (String) auditionData.get("location");
		String line2 = (String) auditionData.get("address1");
		String line3 = (String) auditionData.get("address2");
		String city = (String) auditionData.get("city");
		String state = (String) auditionData.get("state");
		String zip = (String) auditionData.get("zip");

		// The map outlives pause and resume, so it is cleared first. The LinkedHashMap keeps the
		// order title, location, address1, address2, city, state, zip, and only title is added
		// even when empty.
		addressFields.clear();
		addressFields.put("title", (String) auditionData.get("title"));
		if (line1.length() > 0) {
			addressFields.put("location", line1);
		}
		if (line2.length() > 0) {
			addressFields.put("address1", line2);
		}
		if (line3.length() > 0) {
			addressFields.put("address2", line3);
		}
		if (city.length() > 0) {
			addressFields.put("city", city);
		}
		if (state.length() > 0) {
			addressFields.put("state", state);
		}
		if (zip.length() > 0) {
			addressFields.put("zip", zip);
		}

		// Street parts are joined with newlines and empty ones skipped, then a line of city, state
		// and zip joined by spaces is added. For example, location Studio, empty address1,
		// address2 Suite 4, city Austin, state TX and zip 78701 give Studio\nSuite 4\nAustin TX
		// 78701.
		String locationStr = "";
		if (null == line1) {
			line1 = "";
		}
		if (line1.length() > 0) {
			locationStr += line1;
		}
		if (line2 != null && line2.length() > 0) {
			if (locationStr.length() > 0) {
				locationStr += ("\n" + line2);
			} else {
				locationStr += line2;
			}
		}
		if (line3 != null && line3.length() > 0) {
			if (locationStr.length() > 0) {
				locationStr += ("\n" + line3);
			} else {
				locationStr += line3;
			}
		}
		String cityStr = "";
		if (city != null && city.length() > 0) {
			cityStr += city;
		}
		if (state != null && state.length() > 0) {
			if (cityStr.length() > 0) {
				cityStr += " " + state;
			} else {
				cityStr += state;
			}
		}
		if (zip != null) {
			if (cityStr.length() > 0) {
				cityStr += " " + zip;
			} else {
				cityStr += zip;
			}
		}

		if (cityStr.length() > 0) {
			locationStr += "\n" + cityStr;
		}

		locationView.setText(locationStr);
		title.setText((CharSequence) auditionData.get("title"));

		// Only the first E row is used. The date shows in full locale form and the time as a short
		// from/to range of its start and end; with no row the date shows the nodate text.
		String q = "select * from calendar where linkID = "
				+ ((AuditionDetailActivity) getActivity()).auditionId
				+ " and eventType = 'E'";
		Cursor c = database.rawQuery(q, null);
		// A parse failure is logged and leaves the date and time views as they were.
		try {
			if (c.moveToFirst()) {
				date.setText(localDatetime.format(dbDatetime.parse(c.getString(c.getColumnIndex("starttime")))));
				time.setText("from "
						+ localTime.format(dbDatetime.parse(c.getString(c
								.getColumnIndex("starttime"))))
						+ " to "
						+ localTime.format(dbDatetime.parse(c.getString(c
								.getColumnIndex("endtime")))));
			} else {
				date.setText(R.string.nodate);
			}
			c.close();
		} catch (Exception e) {
			Log.e("AuditionMainFragment", "Populating project screen", e);
		}
		
		
		// The callback date shows only when a type F row exists; otherwise the view keeps its
		// layout text.
		q = "select * from calendar where linkID = "
				+ ((AuditionDetailActivity) getActivity()).auditionId
				+ " and eventType = 'F'";
		c = database.rawQuery(q, null);
		try {
			if (c.moveToFirst()) {
				callbackDate.setText(localDatetime.format(dbDatetime.parse(c.getString(c.getColumnIndex("starttime")))));
			}
			c.close();
		} catch (Exception e) {
			Log.e("AuditionMainFragment", "Populating project screen", e);
		}

		// projecttype and roletype must hold integer text for parseInt.
		type.setText(LookupUtil.getLookupName(database,
				Integer.parseInt((String) auditionData.get("projecttype"))));
		role.setText(LookupUtil.getLookupName(database,
				Integer.parseInt((String) auditionData.get("roletype"))));
		age.setText((CharSequence) auditionData.get("charage"));
		desc.setText((CharSequence) auditionData.get("chardesc"));
		String p = (String) auditionData.get("projstart");
		String e = (String) auditionData.get("projend");
		
		// Only values of at least 10 characters are parsed. dbDate reads just the leading
		// yyyy-MM-dd, so any trailing time part is ignored.
		try {
			if (p != null && p.length() >= 10)
				sstart.setText(localDatetime.format(dbDate.parse(p)));
			if (e != null && e.length() >= 10)
				send.setText(localDatetime.format(dbDate.parse(e)));
		} catch (Exception ex) {
			Log.e("AuditionMainFragment", "Formatting project/end dates", ex);
		}
	}
}
