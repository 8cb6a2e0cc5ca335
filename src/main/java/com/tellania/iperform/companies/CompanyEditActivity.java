/*
 * Edits an existing company or creates a new one across two tabs, then writes it to the company,
 * company_address and company_attribs tables. onCreate opens the database helper, loads every
 * category and info choice into parallel id, name and checked lists, and, when extras are present,
 * fills the form and ticks the stored choices. The category and info dialogs are given the same
 * checked arrays, and doneButton turns them back into the type bit mask and attribute rows.
 * Without extras companyId stays -1, which is how doneButton decides to insert rather than update.
 */
package com.tellania.iperform.companies;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.CacheManager;

import java.util.ArrayList;

public class CompanyEditActivity extends TabActivity {

    /**
     * Tag for the error lines logged when a table write reports no change.
     */
    private String logTag = "CompanyEditActivity";
    /**
     * Replaced on each resume and closed on each pause; every query opens its database through it.
     */
    private IPerformDatabaseHelper dbHelper = null;
	/**
	 * -1 means a new company; set from the id extra when editing, or to the next free id on save.
	 */
	private int companyId = -1;
	
    /**
     * categoryIds, categoryNames and categoryChecked are parallel: index i in each describes the
     * same contact type.
     */
    ArrayList categoryNames = new ArrayList();
    ArrayList categoryIds = new ArrayList();
	/**
	 * Created all false once the categories are loaded; the selection dialog is handed this array
	 * itself.
	 */
	boolean[] categoryChecked = null;

	/**
	 * Parallel lists for the info choices, indexed the same way as infoChecked.
	 */
	ArrayList infoNames = new ArrayList();
    ArrayList infoIds = new ArrayList();	
	boolean[] infoChecked = null;	
	
	
	/**
	 * Must run before populateFields, which ticks flags by index into these lists. The lists are
	 * appended to, not cleared, and onCreate calls this once.
	 */
	protected void loadChoices(){
		
		//categories
    	String query = "select * from contact_types order by description";
    	Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, null);
    	while (cursor.moveToNext()) {
    		// Column 0 is taken as the id and column 1 as the name, by position rather than by
    		// column name.
    		categoryIds.add(cursor.getInt(0));
    		categoryNames.add(cursor.getString(1));
    	}
    	cursor.close();   	
    	// The null check keeps any flags already set; a fresh array starts all false.
    	if (categoryChecked == null) {
    		categoryChecked = new boolean[categoryNames.size()];
    		for (int i = 0; i < categoryNames.size(); i++) {
    			categoryChecked[i] = false;
    		}
    	}    		

		// Only top-level rows (parent 0) of attributes 1, 2 and 3 are offered, attribute 3 first,
		// then 2, then 1, each sorted by description.
		query = "select * from lists where ((attributeID = 1 and parent = 0) or (attributeID = 3 and parent = 0) or (attributeID = 2 and parent = 0)) order by attributeID desc, description asc";
		cursor = dbHelper.getReadableDatabase().rawQuery(query, null);
		while (cursor.moveToNext()) {
			infoIds.add(cursor.getInt(0));
			infoNames.add(cursor.getString(cursor.getColumnIndex("description")));
		}
		cursor.close();	
		if (infoChecked == null) {
			infoChecked = new boolean[infoNames.size()];
			for (int i = 0; i < infoNames.size(); i++) {
				infoChecked[i] = false;
			}
		}      	
		
	}
	

    /**
     * Runs only when extras are present and after loadChoices. A company id with no row leaves the
     * form empty and nothing ticked.
     */
    protected void populateFields() {
    	
    	String companyQuery = "select * from company where _id = " + companyId;
    	Cursor companyCursor = dbHelper.getReadableDatabase().rawQuery(companyQuery, null);
    	if (companyCursor.moveToFirst()) {     		
    		TextView t = (TextView)findViewById(R.id.name);
    		t.setText(companyCursor.getString(companyCursor.getColumnIndex("name")));
    		t = (TextView)findViewById(R.id.email);
    		t.setText(companyCursor.getString(companyCursor.getColumnIndex("email")));
    		t = (TextView)findViewById(R.id.website);
    		t.setText(companyCursor.getString(companyCursor.getColumnIndex("website")));
    		t = (TextView)findViewById(R.id.notes);
    		t.setText(companyCursor.getString(companyCursor.getColumnIndex("notes")));
    		
    		// The stored type is a bit mask of category ids, and every category sharing a bit is
    		// checked. Example: type 6 checks ids 2 and 4.
    		int type = companyCursor.getInt(companyCursor.getColumnIndex("type"));
    		StringBuffer typeText = new StringBuffer();
			// Example: with category ids 1, 2 and 4 and type 3, ids 1 and 2 are ticked and their
			// names joined by commas in list order.
			for (int i = 0; i < categoryIds.size(); i++) {
				if ((((Integer)categoryIds.get(i)).intValue() & type) != 0) {
					categoryChecked[i] = true;
					if (typeText.length() > 0) typeText.append(", "); 
					typeText.append(categoryNames.get(i));
				}
			}    

			t = (TextView)findViewById(R.id.categories);
			t.setText(typeText.toString());
			
			String addressQuery = "select * from company_address where companyID = " +companyId;
			Cursor addressCursor = dbHelper.getReadableDatabase().rawQuery(addressQuery, null);
			// Only the first address row is shown; without one the address fields stay as laid
			// out.
			if (addressCursor.moveToFirst()) {
				TextView a = (TextView)findViewById(R.id.street1);
				a.setText(addressCursor.getString(addressCursor.getColumnIndex("address1")));
				a = (TextView)findViewById(R.id.street2);
				a.setText(addressCursor.getString(addressCursor.getColumnIndex("address2")));
				a = (TextView)findViewById(R.id.city);
				a.setText(addressCursor.getString(addressCursor.getColumnIndex("city")));
				a = (TextView)findViewById(R.id.state);
				a.setText(addressCursor.getString(addressCursor.getColumnIndex("state")));
				a = (TextView)findViewById(R.id.zip);
				a.setText(addressCursor.getString(addressCursor.getColumnIndex("zip")));
				a = (TextView)findViewById(R.id.mainNumber);
				a.setText(addressCursor.getString(addressCursor.getColumnIndex("phone")));
				a = (TextView)findViewById(R.id.mobileNumber);
				a.setText(addressCursor.getString(addressCursor.getColumnIndex("mobile")));
				a = (TextView)findViewById(R.id.faxNumber);
				a.setText(addressCursor.getString(addressCursor.getColumnIndex("fax")));
			}
			addressCursor.close();	     		
				
			StringBuffer infoText = new StringBuffer();
			String attribQuery = "select * from company_attribs where companyID = " +companyId;
			Cursor attribCursor = dbHelper.getReadableDatabase().rawQuery(attribQuery, null);
			// Each stored attribute id is matched against every offered choice. Ids not among the
			// offered top-level choices are neither shown nor ticked, and since doneButton
			// rewrites the attribute rows from the ticks, saving drops them.
			while (attribCursor.moveToNext()) {
				int attribID = attribCursor.getInt(attribCursor.getColumnIndex("attribID"));
				for (int i = 0; i < infoIds.size(); i++) {
					if (attribID == (Integer)infoIds.get(i)) {
						infoChecked[i] = true;
						if (infoText.length() > 0) infoText.append(", ");
						infoText.append(infoNames.get(i));
					}
				}
			}
			attribCursor.close();
			
			t = (TextView)findViewById(R.id.info);
			t.setText(infoText.toString());
			
    	}
		companyCursor.close();

    }
    
    /**
     * Leaves without writing anything.
     */
    public void cancelButton(View button) {
    	finish();
    }
    
    /**
     * Saves the form in order: picks insert or update from companyId, writes the company row,
     * replaces the address row, rewrites the attribute rows, refreshes the caches, then closes the
     * screen.
     */
    public void doneButton(View button) {
    	
    	String syncStatus;
    	
    	// A new company takes the id one above the current highest; example: highest 41 gives 42.
    	// The N or M status is then stored in syncStatus.
    	if (companyId == -1) {
    		String query = "select max(_id) from company";
    		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, null);
    		if (cursor.moveToFirst()) {
    			companyId = cursor.getInt(0) + 1;
    		} else companyId = 1;
    		cursor.close();
    		syncStatus = "N";
    		FlurryAgent.logEvent("Company - Added New");
    	} else {
    		syncStatus = "M";
    		FlurryAgent.logEvent("Company - Modified");
    	}
    	
    	ContentValues values = new ContentValues();
    	
    	// The type is rebuilt as the OR of every ticked category id; example: ticked ids 1 and 4
    	// give 5, the mask the detail screen reads back with a bitwise and.
    	long type = 0;
    	for (int i = 0; i < categoryChecked.length; i++) {
    		if (categoryChecked[i]) type |= (Integer)categoryIds.get(i);
    	}
    	
    	values.put("_id", companyId);
    	TextView a = (TextView)findViewById(R.id.name);
    	values.put("name", a.getText().toString());
    	a = (TextView)findViewById(R.id.email);
    	values.put("email", a.getText().toString());
    	a = (TextView)findViewById(R.id.website);
    	values.put("website", a.getText().toString());
    	a = (TextView)findViewById(R.id.notes);
    	values.put("notes",a.getText().toString());
    	values.put("type", type);
    	// Only new rows get source 0 and status 1; an update leaves those columns as stored.
    	if (syncStatus == "N") {
    		values.put("source", 0);
    		values.put("status", 1);
    	}
    	values.put("syncStatus", syncStatus);
    	
    	if (syncStatus == "N") {
    		dbHelper.getWritableDatabase().insert("company", null, values);
    	} else {
    		// The update matches by _id; if no row changes, an error is only logged and the save
    		// goes on.
    		String rowID[] = {Integer.valueOf(companyId).toString()};
    		if (dbHelper.getWritableDatabase().update("company", values, "_id = ?", rowID) == 0)
    			Log.e(logTag, "Error upading company table");
    	}	
    	   	
    	values.clear();
		// The address is written as row number 1 with replace, so a row that clashes with an
		// existing one under the table's constraints replaces it instead of adding a second.
		values.put("companyID", companyId);
		values.put("no", 1);
    	a = (TextView)findViewById(R.id.street1);		
		values.put("address1", a.getText().toString());
    	a = (TextView)findViewById(R.id.street2);		
		values.put("address2", a.getText().toString());
    	a = (TextView)findViewById(R.id.city);		
		values.put("city", a.getText().toString());
    	a = (TextView)findViewById(R.id.state);		
		values.put("state", a.getText().toString());
    	a = (TextView)findViewById(R.id.zip);		
		values.put("zip", a.getText().toString());
    	a = (TextView)findViewById(R.id.mainNumber);		
		values.put("phone", a.getText().toString());
    	a = (TextView)findViewById(R.id.mobileNumber);		
		values.put("mobile", a.getText().toString());
    	a = (TextView)findViewById(R.id.faxNumber);		
		values.put("fax", a.getText().toString());
    	
		if (dbHelper.getWritableDatabase().replace("company_address", null, values) == 0)
				Log.e(logTag, "Error writing to company address table");
    	
		// All attribute rows for the company are deleted first, then each ticked choice is
		// inserted, numbered from 1 in list order; example: ticks at indexes 0 and 3 give rows
		// numbered 1 and 2.
		String deleteQuery = "delete from company_attribs where companyID = " + companyId;
		dbHelper.getWritableDatabase().execSQL(deleteQuery);
		int no = 1;
    	for (int i = 0; i < infoIds.size(); i++) {
    		if (infoChecked[i]) {
            	values.clear();
    			values.put("companyID", companyId);
    			values.put("no", no);
    			values.put("attribID", (Integer)infoIds.get(i));
    			if (dbHelper.getWritableDatabase().insert("company_attribs", null, values) == 0)
    				Log.e(logTag, "Error writing to company attribs table");
    			no++;
    		}
    	}    	
    	
    	// the contacts cache is rebuilt so the lists show the new company name
    	CacheManager.getContacts(this).clear();
    	CacheManager.loadCaches(this);
    	finish();
    }
	  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
  	
        // The helper must exist before loadChoices and populateFields run their queries.
        dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
        
        setContentView(R.layout.company_edit_layout);
        
		TabHost tabHost = getTabHost();  // The activity TabHost
		TabHost.TabSpec spec;  // Reusable TabSpec for each tab
		
		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost.newTabSpec("info").setIndicator("Info");
		spec.setContent(R.id.infoLayout);
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("notes").setIndicator("Notes");
		spec.setContent(R.id.notesLayout);
		tabHost.addTab(spec);

		// Choices must be loaded before populateFields ticks them by index.
		loadChoices();
		
		Bundle bundle = getIntent().getExtras();
		// No extras means a new company: companyId stays -1 and the form starts empty.
		if (bundle != null) {
			companyId = bundle.getInt("id");
			populateFields();
		}
		
    }
    
	@Override
	public void onPause() {
		super.onPause();
		// Closed after the superclass call; onResume makes a new helper.
		dbHelper.close();
	}
	
    public void onResume() {
    	super.onResume();
    	// The helper from onCreate is still open on the first resume.
    	dbHelper.close();
	    dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
    }
    
    /*
     * Analytics
     */
    public void onStart() {
        super.onStart();
        // Paired with the session end in onStop.
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }
    
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
     }
    
    /**
     * Lists every category name with its tick taken from categoryChecked, which the dialog is
     * given directly; the choice, Done and dismiss listeners are all bound to this activity.
     */
    public void openCategories(View v) {
    	
    	AlertDialog.Builder categoriesAlert = new AlertDialog.Builder(this); 
    	categoriesAlert.setTitle("Select Categories");
    	String items[] = new String[categoryNames.size()];
    	categoryNames.toArray(items);
    	categoriesAlert.setMultiChoiceItems(items, categoryChecked, new CategoryChoiceListener(this));
    	categoriesAlert.setPositiveButton("Done", new CategoryCancelListener(this));
    	AlertDialog alert = categoriesAlert.create();
    	alert.setOnDismissListener(new CategoryDismissListener(this));
    	alert.show();
    }
      
    /**
     * Same pattern as openCategories, for the info choices and infoChecked.
     */
    public void openInfo(View v) {
    	
    	AlertDialog.Builder infoAlert = new AlertDialog.Builder(this);
    	infoAlert.setTitle("Info");
    	String infoItems[] = new String[infoNames.size()];
    	infoNames.toArray(infoItems);
    	infoAlert.setMultiChoiceItems(infoItems,  infoChecked, new InfoChoiceListener(this));
    	infoAlert.setPositiveButton("Done", new InfoCancelListener(this));
    	AlertDialog alert = infoAlert.create();
    	alert.setOnDismissListener(new InfoDismissListener(this));
    	alert.show();
    }

}
