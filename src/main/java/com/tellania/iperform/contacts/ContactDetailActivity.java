/*
 * Shows one contact's record in four tabs (info, notes, history, search), rebuilding all of its
 * data from the SQLite database on every resume. loadContact reads the contact row, then the
 * company name, type descriptions, first address row, attributes, notes, correspondence history,
 * auditions and bookings, filling contactDetails and historyEntries before telling both list
 * adapters to refresh. The database helper is closed in onPause and a new one is made in onResume
 * before the reload, so loadContact depends on that order. Menu items open the edit screen or a
 * delete confirmation, and the search buttons open a browser on the displayed name.
 */
package com.tellania.iperform.contacts;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.ScaledBitmap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class ContactDetailActivity extends TabActivity {

	private final String tag = "ContactDetailActivity";

	private ContactHistoryAdapter historyAdapter;
	private ContactDetailAdapter infoAdapter;

	IPerformDatabaseHelper database = null;

	ContactDetailActivity activity = this;

	/**
	 * History rows kept newest first: correspondence comes sorted from the query, and auditions
	 * and bookings are inserted by date.
	 */
	ArrayList<ContactHistoryEntry> historyEntries = new ArrayList<ContactHistoryEntry>();
	/**
	 * Holds only the non-empty address parts, in the order address1, address2, city, state, zip.
	 */
	LinkedHashMap addressFields = new LinkedHashMap();
	/**
	 * Keys filled by loadContact: email, website, category, address, main, mobile, fax and info;
	 * the phone keys are missing when the contact has no address row.
	 */
	LinkedHashMap contactDetails = new LinkedHashMap();

	TextView nameView;
	private ImageView pictureView;
	private TextView companyView;
	private TextView titleView;
	private WebView notesView;

	private ListView historyList;
	private ListView infoList;
	
	/**
	 * Stays -1 until loadContact reads the id from the launching intent.
	 */
	protected int contactId = -1;

	protected void showDeleteConfirmation() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Contacts");
		alertDialog.setMessage("This contact will be removed");
		
			// OK hands deletion to DeleteContactListener; Cancel uses NoOpClickListener.
			alertDialog.setButton("OK", new DeleteContactListener(this));
			alertDialog.setButton2("Cancel", new NoOpClickListener(this));
		
		alertDialog.show();
	}

	/**
	 * Runs on each resume, so all collections are cleared first and every view is set again from
	 * fresh queries.
	 */
	protected void loadContact() {

		Bundle bundle = getIntent().getExtras();
		// Read under the key "contactID"; Bundle.getInt returns 0 when the key is absent.
		contactId = bundle.getInt("contactID");

		historyEntries.clear();
		contactDetails.clear();
		addressFields.clear();

		Cursor constantCursor = database
				.getReadableDatabase().rawQuery(
						"select * from contacts where _id = " + contactId, null);

		// With no matching contact row, everything below is skipped and the adapters are refreshed
		// over the cleared collections.
		if (constantCursor.moveToFirst()) {

			byte[] ba = constantCursor.getBlob(constantCursor
					.getColumnIndex("picture"));
			// Only blobs longer than 4 bytes are decoded and scaled to 200; if decoding throws,
			// the error is logged and the picture view keeps its previous image.
			if (ba.length > 4) {
				try {
					ScaledBitmap bitmap = new ScaledBitmap(ba, 200);
					pictureView.setImageBitmap(bitmap.getBitmap());
				} catch (Exception e) {
					Log.e(tag, "Formatting headshot", e);
				}
			} else {
				pictureView
						.setImageDrawable(getResources().getDrawable(
								android.R.drawable.picture_frame));
			}

			// The first name is always followed by a space, so a contact with only the first name
			// "Ann" shows "Ann ".
			StringBuffer nameBuffer = new StringBuffer();

			if (constantCursor.getString(constantCursor
					.getColumnIndex("firstname")) != null) {
				nameBuffer.append(constantCursor.getString(constantCursor
						.getColumnIndex("firstname")));
				nameBuffer.append(" ");
			}

			if (constantCursor.getString(constantCursor
					.getColumnIndex("lastname")) != null) {
				nameBuffer.append(constantCursor.getString(constantCursor
						.getColumnIndex("lastname")));
			}

			nameView.setText(nameBuffer.toString());

			contactDetails.put("email",constantCursor.getString(
							constantCursor.getColumnIndex("email")));
			contactDetails.put("website",constantCursor.getString(
							constantCursor.getColumnIndex("website")));

			int companyId = constantCursor.getInt(constantCursor
					.getColumnIndex("companyID"));
			// -1 means no company. In that case, and when no company row matches, the company view
			// is left empty.
			companyView.setText("");
			if (companyId != -1) {
				Cursor companyCursor = database
						.getReadableDatabase().rawQuery(
								"select name from company where _id = "
										+ companyId, null);

				if (companyCursor.moveToFirst()) {
					companyView.setText(companyCursor.getString(0));
				}

				companyCursor.close();
			}

			titleView.setText(constantCursor.getString(constantCursor
					.getColumnIndex("title")));

			StringBuffer typeBuffer = new StringBuffer();

			// Matches types by bitwise AND with the contact's type value; with type 5,
			// power-of-two ids 1 and 4 match, and descriptions are joined alphabetically with
			// commas.
			Cursor typeCursor = database
					.getReadableDatabase()
					.rawQuery(
							"select * from contact_types where _id & "
									+ constantCursor.getInt(constantCursor
											.getColumnIndex("type"))
									+ " order by description", null);

			while (typeCursor.moveToNext()) {
				if (typeBuffer.length() > 0) {
					typeBuffer.append(", ");
				}

				typeBuffer.append(typeCursor.getString(typeCursor
						.getColumnIndex("description")));
			}

			typeCursor.close();

			contactDetails.put("category", typeBuffer.toString());

			StringBuffer addressBuffer = new StringBuffer();

			Cursor valuesCursor = database
					.getReadableDatabase().rawQuery(
							"select * from contact_address where contactID = "
									+ contactId, null);

			// Only the first address row of the contact is used.
			if (valuesCursor.moveToFirst()) {

				if (valuesCursor.getString(
						valuesCursor.getColumnIndex("address1")).length() > 0) {
					addressFields.put("address1", valuesCursor.getString(
									valuesCursor.getColumnIndex("address1")));
				}

				if (valuesCursor.getString(
						valuesCursor.getColumnIndex("address2")).length() > 0) {
					addressFields.put("address2", valuesCursor.getString(
									valuesCursor.getColumnIndex("address2")));
				}

				if (valuesCursor
						.getString(valuesCursor.getColumnIndex("city"))
						.length() > 0) {
					addressFields.put("city", valuesCursor.getString(
							valuesCursor.getColumnIndex("city")));
				}

				if (valuesCursor
						.getString(valuesCursor.getColumnIndex("state"))
						.length() > 0) {
					addressFields.put("state", valuesCursor.getString(
							valuesCursor.getColumnIndex("state")));
				}

				if (valuesCursor.getString(
						valuesCursor.getColumnIndex("zip")).length() > 0) {
					addressFields.put("zip", valuesCursor.getString(
									valuesCursor.getColumnIndex("zip")));
				}

				// The address is laid out as address1, address2 and city on separate lines, with
				// state and zip on the city line: "12 Main", no address2, "Springfield", "IL",
				// "62701" gives "12 Main\nSpringfield IL 62701".
				if (valuesCursor.getString(
						valuesCursor.getColumnIndex("address1")).length() > 0) {
					addressBuffer.append(valuesCursor.getString(valuesCursor
							.getColumnIndex("address1")));
				}

				if (valuesCursor.getString(
						valuesCursor.getColumnIndex("address2")).length() > 0) {
					if (addressBuffer.length() > 0) {
						addressBuffer.append("\n");
					}
					addressBuffer.append(valuesCursor.getString(valuesCursor.getColumnIndex("address2")));
				}

				if (valuesCursor
						.getString(valuesCursor.getColumnIndex("city"))
						.length() > 0) {
					if (addressBuffer.length() > 0) {
						addressBuffer.append("\n");
					}
					addressBuffer.append(valuesCursor.getString(valuesCursor
							.getColumnIndex("city")));
				}

				if (valuesCursor
						.getString(valuesCursor.getColumnIndex("state"))
						.length() > 0) {
					// With no city, state starts a new line; otherwise it follows the city after a
					// space.
					if (valuesCursor.getString(
							valuesCursor.getColumnIndex("city")).length() == 0) {
						if (addressBuffer.length() > 0) {
							addressBuffer.append("\n");
						}
					} else {

						addressBuffer.append(" ");
					}
					addressBuffer.append(valuesCursor.getString(valuesCursor.getColumnIndex("state")));
				}

				if (valuesCursor.getString(
						valuesCursor.getColumnIndex("zip")).length() > 0) {

					// Zip opens a new line only when both city and state are empty; otherwise it
					// follows on the same line after a space.
					if (valuesCursor.getString(
							valuesCursor.getColumnIndex("city")).length() == 0
							&& valuesCursor
									.getString(
											valuesCursor.getColumnIndex("state"))
									.length() == 0) {
						if (addressBuffer.length() > 0) {
							addressBuffer.append("\n");
						}
					} else {

						addressBuffer.append(" ");
					}

					addressBuffer.append(valuesCursor.getString(valuesCursor.getColumnIndex("zip")));
				}

				// The phone column fills the "main" detail row.
				contactDetails.put("main",valuesCursor.getString(
								valuesCursor.getColumnIndex("phone")));

				contactDetails.put("mobile",valuesCursor.getString(
								valuesCursor.getColumnIndex("mobile")));

				contactDetails.put("fax",valuesCursor.getString(
								valuesCursor.getColumnIndex("fax")));

			}

			valuesCursor.close();

			// A composed address of 2 characters or fewer, such as a lone state code, is stored as
			// empty.
			if (addressBuffer.length() > 2) {
				contactDetails.put("address" , addressBuffer.toString());
			} else {
				contactDetails.put("address" , "");
			}

			StringBuffer infoBuffer = new StringBuffer();

			Cursor infoCursor = database
					.getReadableDatabase().rawQuery(
							"select * from contact_attribs where contactID = "
									+ contactId, null);

			// Each attribute id is looked up in lists for its description; ids with no lists row
			// are skipped.
			while (infoCursor.moveToNext()) {

				Cursor infoNameCursor = database
						.getReadableDatabase()
						.rawQuery(
								"select * from lists where _id = "
										+ infoCursor.getInt(infoCursor
												.getColumnIndex("attribID")),
								null);

				if (infoNameCursor.moveToFirst()) {
					if (infoBuffer.length() > 0) {
						infoBuffer.append(", ");
					}

					infoBuffer.append(infoNameCursor.getString(infoNameCursor
							.getColumnIndex("description")));
				}

				infoNameCursor.close();

			}

			infoCursor.close();
			
			contactDetails.put("info", infoBuffer.toString());

			// Notes are rendered as HTML in the web view.
			notesView.loadData(constantCursor.getString(constantCursor
					.getColumnIndex("notes")), "text/html", "utf-8");

			// Stored dates are parsed as yyyy-MM-dd and shown as M/dd/yyyy, which drops the
			// leading zero of the month but keeps the day's.
			SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat output = new SimpleDateFormat("M/dd/yyyy");

			Cursor correspondenceCursor = database
					.getReadableDatabase()
					.rawQuery(
							"select * from contact_history where contactID = "
									+ contactId + " order by datestamp desc",
							null);

			// The correspondence and channel descriptions both come from the lists table, looked
			// up by corrID and viaID.
			while (correspondenceCursor.moveToNext()) {
				ContactHistoryEntry entry = new ContactHistoryEntry(this);
				entry.type = ContactHistoryType.HistoryTypeNormal;
				Cursor whatCursor = database.getReadableDatabase()
						.rawQuery(
								"select description from lists where _id = "
										+ correspondenceCursor
												.getInt(correspondenceCursor
														.getColumnIndex("corrID")),
								null);

				if (whatCursor.moveToFirst()) {
					entry.sentText = whatCursor.getString(0);
				}

				whatCursor.close();

				Cursor sentCursor = database
						.getReadableDatabase()
						.rawQuery(
								"select description from lists where _id = "
										+ correspondenceCursor
												.getInt(correspondenceCursor
														.getColumnIndex("viaID")),
								null);

				if (sentCursor.moveToFirst()) {
					entry.howText = sentCursor.getString(0);
				}

				sentCursor.close();

				// If the datestamp does not parse, the entry is still added, with its dates unset.
				try {
					entry.dateText = output
							.format(input.parse(correspondenceCursor
									.getString(correspondenceCursor
											.getColumnIndex("datestamp"))));
					entry.date = input.parse(correspondenceCursor
							.getString(correspondenceCursor
									.getColumnIndex("datestamp")));
				} catch (ParseException e) {
					Log.e(tag, "Parsing the contact history date", e);
				}

				historyEntries.add(entry);

			}

			correspondenceCursor.close();

			// Auditions count toward history when the contact is either the director or the
			// casting director.
			Cursor auditionCursor = database
					.getReadableDatabase()
					.rawQuery(
							"select * from auditions where directorid = "
									+ contactId + " or castdirectorid = "
									+ contactId, null);

			while (auditionCursor.moveToNext()) {

				ContactHistoryEntry entry = new ContactHistoryEntry(this);

				entry.id = auditionCursor.getInt(auditionCursor
						.getColumnIndex("_id"));
				entry.sentText = "Audition";
				entry.howText = auditionCursor.getString(auditionCursor
						.getColumnIndex("title"));
				entry.type = ContactHistoryType.HistoryTypeAudition;

				// The audition's date is the start time of its calendar row whose eventType is "E"
				// and whose linkID is the audition id.
				Cursor eventCursor = database
						.getReadableDatabase()
						.rawQuery(
								String
										.format(
												"select * from calendar where eventType = '%s' and linkID = %d",
												"E", entry.id), null);

				if (eventCursor.moveToFirst()) {

					try {
						entry.dateText = output
								.format(input.parse(eventCursor
										.getString(eventCursor
												.getColumnIndex("starttime"))));
						entry.date = input.parse(eventCursor
								.getString(eventCursor
										.getColumnIndex("starttime")));
					} catch (ParseException e) {
						Log.e(tag, "Parsing the audition date", e);
					}

				} else {
					// With no calendar event, the text reads "None" and the date is now, so the
					// entry sorts ahead of past-dated rows.
					entry.dateText = "None";
					entry.date = Calendar.getInstance().getTime();
				}

				eventCursor.close();

				boolean hasBeenAdded = false;

				// Inserted before the first entry strictly older than it, which keeps the list
				// newest first; an entry with the same date goes after the existing ones.
				for (int j = 0; j < historyEntries.size(); j++) {
					ContactHistoryEntry thisEntry = historyEntries
							.get(j);

					if (thisEntry.date.before(entry.date)) {
						historyEntries.add(j, entry);
						hasBeenAdded = true;
						break;
					}
				}

				if (hasBeenAdded == false) {
					historyEntries.add(entry);
				}

			}

			auditionCursor.close();

			// Bookings are those made directly for the contact, or tied to any audition the
			// contact directed or cast.
			Cursor bookingCursor = database
					.getReadableDatabase()
					.rawQuery(
							String
									.format(
											"select * from bookings where (contactid = %d) or (auditionid in (select _id from auditions where directorid = %d or castdirectorid = %d) )",
											contactId, contactId, contactId),
							null);

			while (bookingCursor.moveToNext()) {

				// The whole entry sits inside the try, so a booking whose date fails to parse is
				// left out of the history, unlike correspondence rows.
				try {
					ContactHistoryEntry entry = new ContactHistoryEntry(this);

					entry.id = bookingCursor.getInt(bookingCursor
							.getColumnIndex("_id"));
					entry.sentText = "Booking";
					entry.howText = bookingCursor.getString(bookingCursor
							.getColumnIndex("project"));
					entry.dateText = output.format(input
							.parse(bookingCursor.getString(bookingCursor
									.getColumnIndex("bookdate"))));
					entry.date = input.parse(bookingCursor.getString(bookingCursor
							.getColumnIndex("bookdate")));
					entry.type = ContactHistoryType.HistoryTypeBooking;

					boolean hasBeenAdded = false;

					for (int j = 0; j < historyEntries.size(); j++) {
						ContactHistoryEntry thisEntry = historyEntries
								.get(j);

						if (thisEntry.date.before(entry.date)) {
							historyEntries.add(j, entry);
							hasBeenAdded = true;
							break;
						}
					}

					if (hasBeenAdded == false) {
						historyEntries.add(entry);
					}

				} catch (ParseException e) {
					Log.e(tag, "Parsing the booking date", e);
				}
			}

			bookingCursor.close();
		}

		constantCursor.close();

		// Refreshes the info and history lists even when the contact row was not found.
		infoAdapter.notifyDataSetChanged();
		historyAdapter.notifyDataSetChanged();

	}

	/**
	 * Opens the theatre database search in a browser with the displayed name in quotes, then logs
	 * the event.
	 */
	public void ibdbButton(View v) {

		Uri ibdbUri = Uri.parse(String.format(
				"http://www.ibdb.com/search.asp?SearchFor='%s'&SearchBy=All",
				nameView.getText()));

		Intent myIbdbIntent = new Intent(Intent.ACTION_VIEW, ibdbUri);

		startActivity(myIbdbIntent);

		FlurryAgent.logEvent("Opened IBDB");

	}

	public void imdbButton(View v) {

		// The displayed name goes into the query string exactly as shown.
		Uri imdbUri = Uri.parse(String.format(
				"http://www.imdb.com/find?q=%s&s=all", nameView.getText()));

		Intent myIMDBIntent = new Intent(Intent.ACTION_VIEW, imdbUri);

		startActivity(myIMDBIntent);

		FlurryAgent.logEvent("Opened IMDB");

	}

	/**
	 * Binds views and adapters before onResume runs loadContact, which writes into them.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.contact_detail_layout);
		setTitle(this.getResources().getString(R.string.contact));

		pictureView = (ImageView) findViewById(R.id.pictureView);
		nameView = (TextView) findViewById(R.id.nameView);
		companyView = (TextView) findViewById(R.id.companyView);
		titleView = (TextView) findViewById(R.id.titleView);
		notesView = (WebView) findViewById(R.id.notes);
		historyList = (ListView) findViewById(R.id.history);
		infoList = (ListView) findViewById(R.id.infoLayout);

		TabHost tabHost = getTabHost();

		// Info Tab
		TabHost.TabSpec spec = tabHost.newTabSpec("info").setIndicator("Info");
		spec.setContent(R.id.infoLayout);
		tabHost.addTab(spec);

		// Notes Tab
		spec = tabHost.newTabSpec("notes").setIndicator(
				"Notes");
		spec.setContent(R.id.notesLayout);
		tabHost.addTab(spec);

		// History Tab
		spec = tabHost.newTabSpec("history").setIndicator(
				"Hist");
		spec.setContent(R.id.historyLayout);
		tabHost.addTab(spec);

		// Research Tab
		spec = tabHost.newTabSpec("research").setIndicator(
				"Search");
		spec.setContent(R.id.researchLayout);
		tabHost.addTab(spec);

		// Shrinks the third tab's indicator, the history tab, to a width of 1.
		tabHost.getTabWidget().getChildAt(2).getLayoutParams().width = 1;

		// This helper is replaced by the one onResume creates.
		database = new IPerformDatabaseHelper(this, "iperf.db");

		historyAdapter = new ContactHistoryAdapter(this);
		historyList.setAdapter(historyAdapter);
		historyList
				.setOnItemClickListener(new HistoryItemClickListener(this));
		
		infoAdapter = new ContactDetailAdapter(this);
		infoList.setAdapter(infoAdapter);
		// Taps on info rows go to ContactActionClickListener; taps on history rows go to
		// HistoryItemClickListener.
		infoList.setOnItemClickListener(new ContactActionClickListener(this));
		
	}

	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.standard_edit_menu, menu);
        
        return true;
	}
	
	/**
	 * Edit passes contactId under the key "id"; delete asks for confirmation first.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.editID:
            Intent i = new Intent(this, ContactEditActivity.class);
            i.putExtra("id", contactId);
            startActivity(i);
            return true;
        case R.id.deleteID:
            showDeleteConfirmation();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
	}
	
	public void onPause() {

		super.onPause();

		// Closes the helper made by onCreate or the last onResume; onResume makes a new one before
		// any query.
		database.close();

	}

	public void onResume() {

		super.onResume();

		database = new IPerformDatabaseHelper(this,
				"iperf.db");

		loadContact();

	}

	public void onStart() {
		super.onStart();
		// Starts an analytics session for each visible period; onStop ends it.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Opens a web search for the quoted displayed name and logs the event.
	 */
	public void searchButton(View v) {

		Uri googleUri = Uri.parse(String.format(
				"http://www.google.com/search?hl=en&q='%s'", nameView.getText()));

		Intent myGoogleIntent = new Intent(Intent.ACTION_VIEW, googleUri);

		startActivity(myGoogleIntent);

		FlurryAgent.logEvent("Opened Search");

	}

}
