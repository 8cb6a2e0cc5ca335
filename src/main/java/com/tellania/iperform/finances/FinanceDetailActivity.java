/*
 * Shows one register record's details as a list and offers edit and delete from the options menu.
 * Each onResume opens a writable database, attaches a new adapter and calls loadDetails, which
 * fills the shared details map from the record named by recordId and then notifies the adapter.
 * The database is closed in onPause, so queries only run between onResume and onPause. The edit
 * item and deleteRecord both act on the same recordId.
 */
package com.tellania.iperform.finances;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The Activity class for the Finance Detail list view.
 * 
 */
public class FinanceDetailActivity extends Activity {

	/** The list view */
	private ListView listView;
	
	/** The listview items adapter */
	private FinanceDetailAdapter adapter;
		
	/** The database instance */
	private SQLiteDatabase database = null;
	
	/** The id of the record */
	private int recordId = -1;
	
	/** The name value pairs of details to be displayed */
	LinkedHashMap details = new LinkedHashMap();
	
	/** Default constructor */
	public FinanceDetailActivity() {
		
	}	
	
	/**
	 * Loads the details from the database for the selected record.
	 */
	protected void loadDetails() {
		
		// If the extra is absent, recordId keeps its earlier value, which starts at -1.
		Bundle extras = getIntent().getExtras();
		if (null != extras && extras.containsKey("id")) {
			recordId = extras.getInt("id");
		}			

		// Emptied first, so fields cleared since the last load do not keep their old values. -1
		// means no record; the adapter is still notified, and the list shows no values.
		details.clear();
		if (recordId != -1) {
			
			//Setup all of the formaters
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			DateFormat dateFormat = DateFormat.getDateInstance();			
			// Negative values get parentheses instead of a minus sign, so 1234.5 formats as
			// "1,234.50" and -12.5 as "(12.50)".
			DecimalFormat decimalFormat = new DecimalFormat("#,##0.00;(#,##0.00)");

			String query = "select * from register where _id = " + this.recordId;
			Cursor c = database.rawQuery(query, null);

			// If no row matches the id, the map stays empty.
			if (c.moveToFirst()) {
				// Any exception, such as an unparsable tranDate, stops the filling at that point
				// and is swallowed, so only the keys put before it are shown.
				try {
					
					//Format and add the date to the details
					Date date = simpleDateFormat.parse(c.getString(c.getColumnIndex("tranDate")));
					details.put("date", dateFormat.format(date));

					//Retrieve and format the amount
					double amount = c.getDouble(c.getColumnIndex("amount"));
					// Rows of entry type "E" are negated, so a stored 12.5 shows as the currency
					// symbol followed by "(12.50)".
					if ("E".equalsIgnoreCase(c.getString(c.getColumnIndex("entryType")))) {
						amount = amount * -1;
					}
					details.put("amount", Currency.getInstance(Locale.getDefault()).getSymbol() + decimalFormat.format(amount));

					details.put("memo", c.getString(c.getColumnIndex("memo")));
					
					// A -1 in a reference column means no link, and the key is left out; a
					// reference with no matching lists row is left out too.
					if (c.getInt(c.getColumnIndex("vendorID")) != -1) {
						Cursor vCursor = database.rawQuery("select description from lists where _id = " + c.getInt(c.getColumnIndex("vendorID")), null);
						if (vCursor.moveToFirst()) {
							details.put("vendor", vCursor.getString(0));
						}
						vCursor.close();
					}
					
					if (c.getInt(c.getColumnIndex("categoryID")) != -1) {
						Cursor vCursor = database.rawQuery("select description from lists where _id = " + c.getInt(c.getColumnIndex("categoryID")), null);
						if (vCursor.moveToFirst()) {
							details.put("category", vCursor.getString(0));
						}
						vCursor.close();


					}
					
					if (c.getInt(c.getColumnIndex("transTypeID")) != -1) {
						Cursor vCursor = database.rawQuery("select description from lists where _id = " + c.getInt(c.getColumnIndex("transTypeID")), null);
						if (vCursor.moveToFirst()) {
							details.put("method", vCursor.getString(0));
						}
						vCursor.close();


					}
					
					// The project name comes from the title column of auditions, not from lists.
					if (c.getInt(c.getColumnIndex("projectID")) != -1) {
						Cursor vCursor = database.rawQuery("select title from auditions where _id = " + c.getInt(c.getColumnIndex("projectID")), null);
						if (vCursor.moveToFirst()) {
							details.put("project", vCursor.getString(0));
						}
						vCursor.close();


					}
					
					
					// The project status is stored under the key "audition".
					if (c.getInt(c.getColumnIndex("projectStatusTypeID")) != -1) {
						Cursor vCursor = database.rawQuery("select description from lists where _id = " + c.getInt(c.getColumnIndex("projectStatusTypeID")), null);
						if (vCursor.moveToFirst()) {
							details.put("audition", vCursor.getString(0));
						}
						vCursor.close();

					}
					
					
				} catch (Exception e) {

				}


			}
			// The cursor is closed even after an exception, since the catch swallows it.
			c.close();
		}
		// The adapter must already exist here; onResume creates it before calling this method.
		adapter.notifyDataSetChanged();
	}
	
	
	protected void deleteRecord() {
		
		// If no row matches, nothing changes, but the event is still logged and the activity still
		// finishes.
		Cursor c = database.rawQuery("select * from register where _id = " + this.recordId,null);
		
		if (c.moveToFirst()) {
			
			// Rows with sync status "N" are deleted outright; all others are kept and marked 'D'.
			if ("N".equalsIgnoreCase(c.getString(c.getColumnIndex("syncStatus")))) {
				database.execSQL("delete from register where _id = " + this.recordId);
			} else {
				database.execSQL("update register set syncStatus = 'D' where _id = " + this.recordId);
			}
			
		}		
		c.close();
		
		FlurryAgent.logEvent("Expenses - Deleted");
		
		finish();
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		// The title is set before super.onCreate runs.
		this.setTitle(R.string.finances);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finance_detail_layout);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();		
		inflater.inflate(R.menu.standard_edit_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		
		switch (item.getItemId()) {		
			case R.id.editID:
				Intent intent = new Intent(this, FinanceEditActivity.class);
				// The id goes under the same "id" key that loadDetails reads. On return, onResume
				// reloads the details, so edits show up.
				intent.putExtra("id", Integer.valueOf(recordId));
				startActivity(intent);
				break;
			case R.id.deleteID:
				deleteRecord();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		// Closed here and reopened in onResume, so the field must not be used while the activity
		// is paused.
		database.close();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();		
		IPerformDatabaseHelper ipdh = new IPerformDatabaseHelper(this,"iperf.db");
		database = ipdh.getWritableDatabase();
		
		listView = (ListView)findViewById(R.id.financeList);
		// A fresh adapter is built on each resume, and loadDetails then notifies it.
		this.adapter = new FinanceDetailAdapter(this);
		listView.setAdapter(adapter);
		
		loadDetails();
	}
	
	@Override
    public void onStart() {
          super.onStart();
          
          /* Start the usage metrics session for this activity.
           */
          FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    @Override
    public void onStop() {
          super.onStop();
          FlurryAgent.onEndSession(this);
          
    }	
}
