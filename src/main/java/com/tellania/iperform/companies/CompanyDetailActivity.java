/*
 * Shows one company from the local database and offers edit and delete from its options menu. Each
 * resume opens the database, builds the list adapter and click listener, then calls loadCompany,
 * which fills the details and addressFields maps that the click listener reads. Each pause closes
 * the database again. Because loading happens on resume, returning from the edit screen shows the
 * saved changes. The company id comes from the companyID intent extra and is kept in companyId for
 * the menu and the delete listener.
 */
package com.tellania.iperform.companies;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;

import java.util.LinkedHashMap;

public class CompanyDetailActivity extends Activity {

 
	private ListView detailList;
	private CompanyDetailAdapter adapter;
    /**
     * Open only between onResume and onPause; the delete listener queries through it, so it is
     * usable only while this screen is resumed.
     */
    SQLiteDatabase db = null;
    /**
     * Set from the intent on each load; -1 until the first load.
     */
    int companyId = -1;
    /**
     * Lets the listeners reach this activity as a Context through their activity field.
     */
    CompanyDetailActivity activity = this;
	/**
	 * Holds only the non-empty address parts, refilled on each load. The map row passes this map on
	 * with the company name as its label.
	 */
	LinkedHashMap addressFields = new LinkedHashMap();
	/**
	 * Display values keyed by name, website, email, notes, category, info and address, plus main,
	 * mobile and fax when an address row exists; without one those three keys stay absent, which
	 * is why the click listener checks for null.
	 */
	LinkedHashMap details = new LinkedHashMap();
		
    /**
     * OK runs DeleteCompanyDialogListener against this activity; Cancel runs a listener that does
     * nothing, so the dialog just closes.
     */
    protected void showDeleteConfirmation(){       	
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Company");
        alertDialog.setMessage("This company will be removed");
        alertDialog.setButton("OK",new DeleteCompanyDialogListener(this));
        alertDialog.setButton2("Cancel", new CancelDeleteDialogListener(this));
        alertDialog.show();
        
    } 	

	/**
	 * Needs db open and adapter created first, which onResume does before calling this. A missing
	 * companyID extra reads as 0 from the Bundle.
	 */
	protected void loadCompany() {
		
		companyId = getIntent().getExtras().getInt("companyID");
		// Both maps are emptied first so values from an earlier load cannot linger when a row or
		// column is now missing.
		addressFields.clear();
		details.clear();
		
		String query = "select * from company where _id = " + companyId;
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			details.put("name", cursor.getString(cursor.getColumnIndex("name")));
			details.put("website", cursor.getString(cursor.getColumnIndex("website")));
			details.put("email", cursor.getString(cursor.getColumnIndex("email")));
			details.put("notes", cursor.getString(cursor.getColumnIndex("notes")));
			
			StringBuffer typeBuffer = new StringBuffer();
			// The stored type is a bit mask, and every contact type whose id shares a bit with it
			// is listed. Example: type 5 matches ids 1 and 4 but not 2, and their descriptions are
			// joined by commas in description order.
			String typeQuery = "select * from contact_types where _id & " + cursor.getInt(cursor.getColumnIndex("type")) + " order by description";
			Cursor typeCursor = db.rawQuery(typeQuery, null);
			while (typeCursor.moveToNext()) {
				if (typeBuffer.length() > 0) typeBuffer.append(", ");
				typeBuffer.append(typeCursor.getString(typeCursor.getColumnIndex("description")));
			}
			typeCursor.close();
			details.put("category", typeBuffer.toString());
			
			StringBuffer infoBuffer = new StringBuffer();
			String attribQuery = "select * from company_attribs where companyID = " + companyId;
			Cursor attribCursor = db.rawQuery(attribQuery, null);
			// Each attribute row is resolved to its description in the lists table by attribID; an
			// id with no lists row is skipped without adding a separator.
			while (attribCursor.moveToNext()) {
				String itemQuery = "select * from lists where _id = " + attribCursor.getInt(attribCursor.getColumnIndex("attribID"));
				Cursor itemCursor = db.rawQuery(itemQuery, null);
				if (itemCursor.moveToFirst()) {
					if (infoBuffer.length() > 0) infoBuffer.append(", ");
					infoBuffer.append(itemCursor.getString(itemCursor.getColumnIndex("description")));
				}
				itemCursor.close();
			}
			attribCursor.close();
			details.put("info", infoBuffer.toString());
			
			StringBuffer addressBuffer = new StringBuffer();
			String addressQuery = "select * from company_address where companyID = " + companyId;
			Cursor addressCursor = db.rawQuery(addressQuery, null);
			// Only the first address row is read; without one, no address parts, phone numbers or
			// fax are stored.
			if (addressCursor.moveToFirst()) {
				if (addressCursor.getString(addressCursor.getColumnIndex("address1")).length() > 0) addressFields.put("address1", addressCursor.getString(addressCursor.getColumnIndex("address1")));
				if (addressCursor.getString(addressCursor.getColumnIndex("address2")).length() > 0) addressFields.put("address2", addressCursor.getString(addressCursor.getColumnIndex("address2")));
				if (addressCursor.getString(addressCursor.getColumnIndex("city")).length() > 0) addressFields.put("city", addressCursor.getString(addressCursor.getColumnIndex("city")));
				if (addressCursor.getString(addressCursor.getColumnIndex("state")).length() > 0) addressFields.put("state", addressCursor.getString(addressCursor.getColumnIndex("state")));
				if (addressCursor.getString(addressCursor.getColumnIndex("zip")).length() > 0) addressFields.put("zip", addressCursor.getString(addressCursor.getColumnIndex("zip")));

				// Street lines and the city each go on their own line; state follows city after a
				// space, and zip follows city or state after a space, otherwise each starts a new
				// line. Example: address1 A, empty city, state S, zip Z gives A, a newline, then S
				// Z.
				if (addressCursor.getString(addressCursor.getColumnIndex("address1")).length() > 0) addressBuffer.append(addressCursor.getString(addressCursor.getColumnIndex("address1")));
				if (addressCursor.getString(addressCursor.getColumnIndex("address2")).length() > 0 ) {
					if (addressBuffer.length() > 0) addressBuffer.append("\n");
					addressBuffer.append(addressCursor.getString(addressCursor.getColumnIndex("address2")));
				}
				if (addressCursor.getString(addressCursor.getColumnIndex("city")).length() > 0) {
					if (addressBuffer.length() > 0) addressBuffer.append("\n");
					addressBuffer.append(addressCursor.getString(addressCursor.getColumnIndex("city")));
				}
				if (addressCursor.getString(addressCursor.getColumnIndex("state")).length() > 0) {
					if (addressCursor.getString(addressCursor.getColumnIndex("city")).length() == 0) {
						if (addressBuffer.length() > 0) addressBuffer.append("\n");
					} else addressBuffer.append(" ");
					addressBuffer.append(addressCursor.getString(addressCursor.getColumnIndex("state")));
				}
				if (addressCursor.getString(addressCursor.getColumnIndex("zip")).length() > 0) {
					if (addressCursor.getString(addressCursor.getColumnIndex("city")).length() == 0 && addressCursor.getString(addressCursor.getColumnIndex("state")).length() == 0) {
						if (addressBuffer.length() > 0) addressBuffer.append("\n");
					} else addressBuffer.append(" ");
					addressBuffer.append(addressCursor.getString(addressCursor.getColumnIndex("zip")));
				}				
				
				details.put("main", addressCursor.getString(addressCursor.getColumnIndex("phone")));
				details.put("mobile", addressCursor.getString(addressCursor.getColumnIndex("mobile")));
				details.put("fax", addressCursor.getString(addressCursor.getColumnIndex("fax")));
				
			}
			addressCursor.close();
			// A joined address of two characters or fewer is stored as an empty string.
			if (addressBuffer.length() > 2) details.put("address", addressBuffer.toString());
			else details.put("address", "");
		}	
		cursor.close();

		TextView t = (TextView)findViewById(R.id.nameView);
		// The name goes to its own view rather than through the list adapter.
		t.setText((String)details.get("name"));
		
		// Tells the list to redraw now that the maps have been refilled.
		adapter.notifyDataSetChanged();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.company_detail_layout);
        setTitle(getResources().getString(R.string.company));
                
    }
    
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
	   MenuInflater inflater = getMenuInflater();
	   inflater.inflate(R.menu.standard_edit_menu, menu);
	   return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
	   boolean val = true;
	   switch(item.getItemId()) {
	   // Opens the edit screen with the id under the key id; this screen reloads on resume, so the
	   // edits show when it returns.
	   case R.id.editID:
		   Intent intent = new Intent(this, CompanyEditActivity.class);
		   intent.putExtra("id", companyId);
		   startActivity(intent);
		   break;
	   case R.id.deleteID:
		   showDeleteConfirmation();
		   break;
	   // Unhandled items go to the framework, and its result is returned.
	   default:
		   val = super.onOptionsItemSelected(item);
		   break;
	   }
	   return val;
   }	
      
        
    public void onPause() {
		// Closed before the superclass call; onResume opens a fresh connection.
		db.close();
    	super.onPause();
    }
    
    public void onResume() {
    	super.onResume();
    	
    	IPerformDatabaseHelper databaseHelper = new IPerformDatabaseHelper(this, "iperf.db");
		db = databaseHelper.getWritableDatabase();
		
		detailList = (ListView)findViewById(R.id.companyDetailList);
		// A new adapter and click listener are attached on every resume, before loadCompany
		// notifies the adapter.
		adapter = new CompanyDetailAdapter(this);
		detailList.setAdapter(adapter);
		detailList.setOnItemClickListener(new CompanyListItemClickListener(this));
		
		loadCompany();
    }
    
    /*
     * Analytics
     */
    public void onStart() {
        super.onStart();
        // Starts an analytics session for this screen; onStop ends it.
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }
    
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
     }

}
