/*
 * Edits one contact on three tabs (info, notes, photo) and saves it to the app's SQLite tables.
 * The contact comes either from the device address book, when the intent carries "fromcontacts"
 * and a lookup key, or from an existing local row named by an int id. onCreate builds the tabs and
 * runs loadOptions before loadContact, because loadContact sets marks and the spinner position on
 * the lists and adapter that loadOptions builds. The category and info dialogs work on the shared
 * checked arrays, which doneButton turns into the contacts row, the address row, the attribute
 * rows and a refreshed cache entry.
 */
package com.tellania.iperform.contacts;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.lists.ListItem;
import com.tellania.iperform.util.CacheManager;
import com.tellania.iperform.util.SampleSpec;
import com.tellania.iperform.util.ScaledBitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Tabbed edit screen whose picked image goes from selectPicture through onActivityResult into
 * pictureView, and from there into the saved row as JPEG bytes.
 */
public class ContactEditActivity extends TabActivity {
	
	IPerformDatabaseHelper database = null;
	/**
	 * Parallel to categoryIds and categoryChecked: index j in each refers to the same category, in
	 * description order.
	 */
	ArrayList categoryNames = new ArrayList();
	/**
	 * Category ids are used as bit flags, ORed into the contact's "type" column and tested against
	 * it with a bitwise AND.
	 */
	ArrayList categoryIds = new ArrayList();
	boolean[] categoryChecked = null;
	/**
	 * Parallel to infoIds and infoChecked; each checked entry becomes one contact_attribs row on
	 * save.
	 */
	ArrayList infoNames = new ArrayList();
	ArrayList infoIds = new ArrayList();
	boolean[] infoChecked = null;
	/**
	 * -1 means no local row yet, so doneButton inserts a new contact; any other value means update
	 * that row.
	 */
	private int contactId = -1;
	final int pickRequestCode = 101;
	private ImageView pictureView = null;

	
	/**
	 * Fills the form from the intent extras; without extras the form stays empty and the contact
	 * is saved as new.
	 */
	protected void loadContact() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		}
		
		if (extras.containsKey("fromcontacts")) {
			
			String id = extras.getString("id");
			// Here "id" is a lookup key string, not the local int id, and it is appended to the
			// contacts lookup URI.
			Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, id);
	        Cursor c = this.getContentResolver().query(lookupUri, null, null, null, null);
	        
	        try { 
	             c.moveToFirst();
	             // This local String shadows the contactId field, which stays -1, so saving an
	             // address-book contact always inserts a new local row.
	             String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
	             String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	             String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
	             
	             // Split the display name into first and last name
	             String [] appData = name.split(" ");
	             // The display name is split on single spaces: "Ann Lee" puts Ann in first name
	             // and Lee in last name, and a one-word name fills only the first name.
	             if (appData.length >= 2) {
	            	 ((TextView) findViewById(R.id.firstname)).setText(appData[0]);
	            	 ((TextView) findViewById(R.id.lastname)).setText(appData[1]);
	             }
	             else if (appData.length == 1) {
	            	 ((TextView) findViewById(R.id.firstname)).setText(appData[0]);
	             }

	             // Only the phone query is under this check. A contact without a phone number still
	             // loads its note, email, website and postal address.
	             if (Integer.parseInt(hasPhone) > 0) {
	                 Cursor pc = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	                                                             null, 
	                                                             ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
	                                                             new String[] {contactId}, null);
	                 while (pc.moveToNext()) {
	                     String phoneNo = pc.getString(pc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	                     int phoneType = pc.getInt(pc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
	                     // Mobile numbers go to the mobile field, main and work to the main field,
	                     // home and work fax to the fax field, and other types are skipped; a
	                     // later row of the same kind overwrites an earlier one.
	                     if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
	                    	 ((TextView)this.findViewById(R.id.mobileNumber)).setText(phoneNo);
	                     }
	                     else if ((phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MAIN) ||
	                    		     (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK)) {
	                    	 ((TextView)this.findViewById(R.id.mainNumber)).setText(phoneNo);
	                     }
	                     else if ((phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)||(phoneType ==  ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK)) {
	                    	 ((TextView)this.findViewById(R.id.faxNumber)).setText(phoneNo);
	                     }
	                 }
	                 pc.close();
	             }
	                 String noteWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + 
										ContactsContract.Data.MIMETYPE + " = ?";

	                 String[] noteParams = new String[] {contactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
	                 Cursor noteCur = this.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, noteWhere, noteParams, null);
	                 // Only the first note row is shown; "data1" is the column that holds the note
	                 // text.
	                 if (noteCur.moveToFirst()) {
	                     String note = noteCur.getString(noteCur.getColumnIndex("data1")); 
	                    ((TextView)findViewById(R.id.notes)).setText(note);
	                 }
	                 noteCur.close();
	                 
	                 Cursor pc = this.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
	                 		                              null, 
	                 		                              ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", 
	                 		                              new String[] {contactId}, null);
	                 // Only the first email row is used.
	                 if (pc.moveToFirst()) {
	                 	String email = pc.getString(pc.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)); 
	                     ((TextView)findViewById(R.id.email)).setText(email);
	                 }
	                 pc.close();

	                 String[] projection = new String[] {ContactsContract.CommonDataKinds.Website.DATA};
	                 // The contact id is a bound argument while the website MIME type is written
	                 // into the selection as a quoted literal.
	                 String selection = ContactsContract.CommonDataKinds.Website.CONTACT_ID +" = ? and " + 
	                                    ContactsContract.CommonDataKinds.Website.MIMETYPE + " = '" +
	                                    ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'";

	                 String [] selectionArgs = new String[] {contactId};
                     Cursor websiteCur = this.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);

                     if (websiteCur.moveToFirst()) {
                     	String website = websiteCur.getString(websiteCur.getColumnIndex(ContactsContract.CommonDataKinds.Website.DATA)); 
	                    ((TextView)findViewById(R.id.website)).setText(website);
	                 }
                     websiteCur.close();

                     String postWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + 
                             ContactsContract.Data.MIMETYPE + " = ?";

                     String[] postParams = new String[] {contactId, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
                     Cursor postCur = this.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, postWhere, postParams, null);

                     if (postCur.moveToFirst()) {
                    	 String street1 = postCur.getString(postCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX)); 
                    	 String street2 = postCur.getString(postCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));  
                    	 String city = postCur.getString(postCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY)) ; 
                    	 String state = postCur.getString(postCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION)); 
                    	 String zip = postCur.getString(postCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
                    	 
                    	 // A non-empty PO box fills street1 and pushes the street to street2;
                    	 // otherwise the street goes to street1. With no PO box and street "12
                    	 // Main", street1 gets "12 Main" and street2 is left as it was.
                    	 if ((street1 != null) && (street1.length() > 0)) {
                    		 ((TextView)this.findViewById(R.id.street1)).setText(street1);
                    		 if (street2 != null) {
                        		 ((TextView)this.findViewById(R.id.street2)).setText(street2);                    			 
                    		 }
                    	 }
                    	 else if (street2 != null) {
                    		 ((TextView)this.findViewById(R.id.street1)).setText(street2);
                    	 }
                    	 
                    	 if (city != null) {
                    		 ((TextView)this.findViewById(R.id.city)).setText(city);
                    	 }
                    	 if (state != null) {
                    		 ((TextView)this.findViewById(R.id.state)).setText(state);
                    	 }
                    	 if (zip != null) {
                    		 ((TextView)this.findViewById(R.id.zip)).setText(zip);
                    	 }
                     }
                     postCur.close();
  
	         } 
	         finally {
	             c.close();
	         }			
		}
		else {

			contactId = extras.getInt("id");
			// Local path: reads the contacts row for the int id passed in the extras.
			Cursor c = database.getReadableDatabase().rawQuery("select * from contacts where _id = "+contactId, null);
			if (c.moveToFirst()) {
				((TextView)findViewById(R.id.lastname)).setText(c.getString(c.getColumnIndex("lastname")));
				((TextView)findViewById(R.id.firstname)).setText(c.getString(c.getColumnIndex("firstname")));
				((TextView)findViewById(R.id.title)).setText(c.getString(c.getColumnIndex("title")));
				((TextView)findViewById(R.id.email)).setText(c.getString(c.getColumnIndex("email")));
				((TextView)findViewById(R.id.website)).setText(c.getString(c.getColumnIndex("website")));
				((TextView)findViewById(R.id.notes)).setText(c.getString(c.getColumnIndex("notes")));
				
				int coid = c.getInt(c.getColumnIndex("companyID"));
				// -1 matches the "None" item that loadOptions puts at spinner position 0; when no
				// adapter item has the stored id, the selection is left where it was.
				if (coid != -1) {
					ArrayAdapter<ListItem> adapter = (ArrayAdapter)((Spinner)findViewById(R.id.companySpinner)).getAdapter();
					for (int k = 0; k < adapter.getCount(); k++) {
						if (adapter.getItem(k).itemId == coid) {
							((Spinner)findViewById(R.id.companySpinner)).setSelection(k);
							break;
						}
					}
				}
				
				// Each category whose id bit is set in type is marked and listed. With type 5 and
				// ids 1, 2 and 4, the categories with ids 1 and 4 are checked, and the text joins
				// their names with ", ".
				int type = c.getInt(c.getColumnIndex("type"));
				StringBuffer categories = new StringBuffer();
				for (int j = 0; j < categoryIds.size(); j++) {
					if ((type & (Integer)categoryIds.get(j)) != 0) {
						categoryChecked[j] = true;
						if (categories.length() > 0) {
							categories.append(", ");
						}
						categories.append(categoryNames.get(j));
					}
				}
				((TextView)findViewById(R.id.categories)).setText(categories.toString());
				
				Cursor ac = database.getReadableDatabase().rawQuery("select * from contact_address where contactID = "+contactId, null);
				if (ac.moveToFirst()) {
					((TextView)findViewById(R.id.street1)).setText(ac.getString(ac.getColumnIndex("address1")));
					((TextView)findViewById(R.id.street2)).setText(ac.getString(ac.getColumnIndex("address2")));
					((TextView)findViewById(R.id.city)).setText(ac.getString(ac.getColumnIndex("city")));
					((TextView)findViewById(R.id.state)).setText(ac.getString(ac.getColumnIndex("state")));
					((TextView)findViewById(R.id.zip)).setText(ac.getString(ac.getColumnIndex("zip")));
					((TextView)findViewById(R.id.mainNumber)).setText(ac.getString(ac.getColumnIndex("phone")));
					((TextView)findViewById(R.id.mobileNumber)).setText(ac.getString(ac.getColumnIndex("mobile")));
					((TextView)findViewById(R.id.faxNumber)).setText(ac.getString(ac.getColumnIndex("fax")));
				}
				ac.close();
				
				StringBuffer info = new StringBuffer();
				// Every attribute row of this contact marks the info entry with the same id and
				// adds its name to the summary text.
				Cursor hc = database.getReadableDatabase().rawQuery("select * from contact_attribs where contactID = "+contactId, null);
				while (hc.moveToNext()) {
					int id = hc.getInt(hc.getColumnIndex("attribID"));
					for (int j = 0; j < infoIds.size(); j++) {
						if (id == (Integer)infoIds.get(j)) {
							infoChecked[j] = true;
							if (info.length() > 0) {
								info.append(", ");
							}
							info.append(infoNames.get(j));
						}
					}
				}
				hc.close();
				((TextView)findViewById(R.id.info)).setText(info.toString());
				
				byte[] headshot = c.getBlob(c.getColumnIndex("picture"));
				// A blob of 4 bytes or fewer, such as the empty array doneButton saves when there
				// is no bitmap, shows the stock picture frame instead.
				if (headshot.length > 4) {
					try{
						ScaledBitmap resized = new ScaledBitmap(headshot, 200);
						pictureView.setImageBitmap(resized.getBitmap());
					}
					catch(Exception ex) {
						// A headshot that fails to scale is only logged and the view keeps its
						// current image.
						Log.e("ContactEditActivity", "Formatting headshot", ex);
					}
				}
				else {
					pictureView.setImageDrawable(getResources().getDrawable(android.R.drawable.picture_frame));
				}
			}
			c.close();
		}
	}
	
	/**
	 * Appends to the option lists on each call, but sizes the checked arrays only when they are
	 * still null.
	 */
	protected void loadOptions() {
		Cursor c = database.getReadableDatabase().rawQuery("select * from contact_types order by description",null);
		while (c.moveToNext()) {
			// Relies on the select * column order: column 0 is the id and column 1 the name.
			categoryIds.add(c.getInt(0));
			categoryNames.add(c.getString(1));
		}
		c.close();
		if (categoryChecked == null) {
			categoryChecked = new boolean[categoryNames.size()];
			for (int j = 0; j < categoryNames.size(); j++) {
				categoryChecked[j] = false;
			}
		}

		// Info choices are top-level list rows (parent 0) with attribute 3 or 2, attribute 3
		// first, each group sorted by description.
		c = database.getReadableDatabase().rawQuery("select * from lists where ((attributeID = 3 and parent = 0) or (attributeID = 2 and parent = 0)) order by attributeID desc, description asc", null);
		while (c.moveToNext()) {
			infoIds.add(c.getInt(0));
			infoNames.add(c.getString(c.getColumnIndex("description")));
		}
		c.close();
		if (infoChecked == null) {
			infoChecked = new boolean[infoNames.size()];
			for (int j = 0; j < infoNames.size(); j++) {
				infoChecked[j] = false;
			}
		}
		
		ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		c = database.getReadableDatabase().rawQuery("select _id,name from company order by name", null);
		// "None" with id -1 always sits at position 0; saving with it stores companyID -1 and an
		// empty company name in the cache.
		ListItem item = new ListItem();
		item.itemId = -1;
		item.text = "None";
		adapter.add(item);
		
		while (c.moveToNext()) {
			item = new ListItem();
			item.itemId = c.getInt(0);
			item.text = c.getString(1);
			adapter.add(item);
		}
		c.close();
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner)findViewById(R.id.companySpinner)).setAdapter(adapter);
		((Spinner)findViewById(R.id.companySpinner)).setOnItemSelectedListener(new CompanyAddressListener(this));
	}
	
	public void cancelButton(View view) {
		finish();
	}
	
	/**
	 * Validates the name, writes the contacts, contact_address and contact_attribs tables,
	 * refreshes the cached list entry and closes the screen.
	 */
	public void doneButton(View view) {
		if ((((TextView)findViewById(R.id.lastname)).getText().toString().length() == 0) &&
			(((TextView)findViewById(R.id.firstname)).getText().toString().length() == 0)) {
			new AlertDialog.Builder(this).setMessage("You must enter a first and/or last name for this contact").setNegativeButton("OK", new FirstNameFocusListener(this)).show();				
			return;
		}
		String syncCode = "";
		// New ids are max(_id)+1; on an empty table max() returns NULL, read as 0, so the first id
		// is 1.
		if (contactId == -1) {
			// Generate a new id for this contact
			Cursor c = database.getReadableDatabase().rawQuery("select max(_id) from contacts", null);
			if (c.moveToFirst()) {
				contactId = c.getInt(0)+1;
			}
			else {
				contactId = 1;
			}
			c.close();
			
			// Log the new contact to Flurry
	        FlurryAgent.onEvent("Contacts - Added New");
	        // "N" marks an inserted row and "M" a modified one in syncStatus; the same code
	        // chooses between insert and update below.
	        syncCode = "N";
		}
		else {
	        FlurryAgent.onEvent("Contacts - Modified");
			syncCode = "M";
		}
		ContentValues values = new ContentValues();

		ListItem selectedCompany = (ListItem)((Spinner)findViewById(R.id.companySpinner)).getSelectedItem();
		long type = 0;
		// ORs the ids of the checked categories: with ids 1 and 4 checked, type is 5, the value
		// loadContact decodes again.
		for (int i = 0; i < categoryChecked.length; i++) {
			if (categoryChecked[i]) {
				type = type | (Integer)categoryIds.get(i);
			}
		}
		
		values.put("_id", contactId);
		values.put("companyID", selectedCompany.itemId);
		values.put("lastname", ((TextView)findViewById(R.id.lastname)).getText().toString());
		values.put("firstname", ((TextView)findViewById(R.id.firstname)).getText().toString());
		values.put("title", ((TextView)findViewById(R.id.title)).getText().toString());
		values.put("email", ((TextView)findViewById(R.id.email)).getText().toString());
		values.put("website", ((TextView)findViewById(R.id.website)).getText().toString());
		values.put("notes", ((TextView)findViewById(R.id.notes)).getText().toString());
		values.put("type", type);
        
		byte[] imageData = new byte[0];
		if (pictureView.getDrawable() != null) {
			// The exact class comparison encodes only a plain BitmapDrawable, at JPEG quality 100;
			// any other drawable is saved as the empty array.
			if (pictureView.getDrawable().getClass() == BitmapDrawable.class) {
				BitmapDrawable bm = (BitmapDrawable)pictureView.getDrawable();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bm.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, baos);
				imageData = baos.toByteArray();
			}
		}
		values.put("picture", imageData);
		values.put("pictureType", "image/jpeg");
		
		// These defaults are written only for new rows, so an update leaves those columns as they
		// were.
		if (syncCode == "N") {
			values.put("acceptsPostcards", 0);
			values.put("attendsShowcases", 0);
			values.put("metdate", "");
			values.put("birthday", "");
			values.put("birthCalID", -1);
			values.put("annCalID", -1);
			values.put("screenName", "");
			values.put("screenNameType", -1);
			values.put("source", 0);
			values.put("status", 1);
		}
		
		values.put("syncStatus", syncCode);
		if (syncCode == "N") {
			database.getWritableDatabase().insert("contacts", null, values);
		}
		else {
			String[] whereArgs = new String[1];
			whereArgs[0] = Integer.valueOf(contactId).toString();
			// The update is keyed on _id with a bound argument.
			int rc = database.getWritableDatabase().update("contacts", values, "_id = ?", whereArgs);
			if (rc == 0) {
				Log.e("ContactEditActivity","Error upading contacts table");
			}
		}
		
		values.clear();
		values.put("contactID", contactId);	
		values.put("no", 1);
		values.put("address1", ((TextView)findViewById(R.id.street1)).getText().toString());
		values.put("address2", ((TextView)findViewById(R.id.street2)).getText().toString());
		values.put("city", ((TextView)findViewById(R.id.city)).getText().toString());
		values.put("state", ((TextView)findViewById(R.id.state)).getText().toString());
		values.put("zip", ((TextView)findViewById(R.id.zip)).getText().toString());
		values.put("phone", ((TextView)findViewById(R.id.mainNumber)).getText().toString());
		values.put("mobile", ((TextView)findViewById(R.id.mobileNumber)).getText().toString());
		values.put("fax", ((TextView)findViewById(R.id.faxNumber)).getText().toString());
		
		// Each contact has a single address, numbered 1; replace inserts the row, or overwrites
		// one that clashes with it under a uniqueness constraint of the table.
		long rc = database.getWritableDatabase().replace("contact_address", null, values);
		if (rc == 0) {
			Log.e("ContactEditActivity","Error writing to contact address table");
		}

		// Old attribute rows are deleted first, then the checked ones are inserted with "no"
		// counted from 1 in list order: checked positions 0 and 3 become rows 1 and 2.
		database.getWritableDatabase().execSQL("delete from contact_attribs where contactID = "+contactId); 
		int lineno = 1;
		for (int i = 0; i < infoIds.size(); i++) {
			if (infoChecked[i] == false) {
				continue;
			}
			values.clear();
			values.put("contactID", contactId);	
			values.put("no", lineno++);
			values.put("attribID", (Integer)infoIds.get(i));
			
			rc = database.getWritableDatabase().insert("contact_attribs", null, values);
			if (rc == 0) {
				Log.e("ContactEditActivity","Error writing to contact attribs table");
			}
		}
		
		// Refreshes the cached list entry. groupId carries the category bits narrowed to int, and the
		// star stays as the favorites row has it.
		ContactItem item = new ContactItem();
		item.companyId = selectedCompany.itemId;
		item.companyName = selectedCompany.itemId == -1 ? "" : selectedCompany.text;
		item.id = contactId;
		item.groupId = (int)type;
		item.firstName = ((TextView)findViewById(R.id.firstname)).getText().toString();
		item.lastName = ((TextView)findViewById(R.id.lastname)).getText().toString();
		Cursor fc = database.getReadableDatabase().rawQuery("select ids from favorites where _id = 1", null);
		// The favorites row holds comma-separated ids; wrapping both sides in commas matches whole
		// ids only, so 12 is found in ",3,12,40," while 2 is not.
		item.favorite = fc.moveToFirst() && ("," + fc.getString(0) + ",").contains("," + contactId + ",");
		fc.close();
		item.kind = 'I';
		CacheManager.saveContact(item, this);
		
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 

		// Only results carrying pickRequestCode are handled, and only when the user returned
		// RESULT_OK.
		switch(requestCode) { 
		case pickRequestCode:
			if(resultCode == RESULT_OK){  
				try {
					Uri selectedImage = imageReturnedIntent.getData();
					InputStream is;
					Bitmap bitmap;
					// Decodes from the content stream, and falls back to MediaStore when the
					// resolver gives no stream or the file is not found.
					try {
						is = getContentResolver().openInputStream(selectedImage);
						if (is == null) {
							bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
						}
						else {
			            	bitmap = BitmapFactory.decodeStream(is);
						}
					}
					catch (FileNotFoundException e) {
						bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
					}
					SampleSpec sample = ScaledBitmap.calculateSampling(bitmap.getWidth(), bitmap.getHeight(), 200);
					// The sampling scale is cast to int and divides both sides: a scale of 3.0
					// turns 1200x900 into 400x300.
					bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/(int)sample.scale, bitmap.getHeight()/(int)sample.scale , false);
					pictureView.setImageBitmap(bitmap);
				} 
				catch(Throwable e){  
					e.printStackTrace();  
				}	
				System.gc();
			}	
		}	
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("ContactEditActivity", "Activity State: onCreate()");
		super.onCreate(savedInstanceState);
		// The helper is opened before the layout and options load, because loadOptions and
		// loadContact query it at once.
		database = new IPerformDatabaseHelper(this, "iperf.db");
		setContentView(R.layout.contact_edit_layout);
		
		// Do tab view navigation stuff
		TabHost tabHost = getTabHost();   // The activity TabHost

		// Info tab
		TabHost.TabSpec spec = tabHost.newTabSpec("info").setIndicator("Info");
		spec.setContent(R.id.infoLayout);
		tabHost.addTab(spec);

		// Notes tab
		spec = tabHost.newTabSpec("notes").setIndicator("Notes");
		spec.setContent(R.id.notesLayout);
		tabHost.addTab(spec);
		
		// Photo tab
		spec = tabHost.newTabSpec("picture").setIndicator("Photo");
		spec.setContent(R.id.pictureLayout);
		tabHost.addTab(spec);
		
		// Must precede loadContact, which marks the arrays and selects the spinner item that this
		// call builds.
		loadOptions();
		
		// Assigned before loadContact, which sets the headshot on this view.
		pictureView = (ImageView)findViewById(R.id.pictureView);
		loadContact();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The helper is closed and nulled on every pause; onResume opens a new one, while the one
		// from onCreate is kept on the first resume.
		database.close();
		database = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (database == null) { 
			database = new IPerformDatabaseHelper(this, "iperf.db");
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Each session opened here is ended in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
    	FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Passes categoryChecked itself, not a copy, so the dialog opens with the marks that
	 * loadContact set and the choices stay in the array that doneButton reads.
	 */
	public void openCategories(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Categories");
		
		String [] categoryArray = new String [categoryNames.size()];
		categoryNames.toArray(categoryArray);
		builder.setMultiChoiceItems(categoryArray, categoryChecked, new CategoryChoiceListener(this));
		builder.setPositiveButton("Done", new CategoryCancelListener(this));
		AlertDialog alert = builder.create();
		alert.setOnDismissListener(new CategoriesDismissListener(this));
		alert.show();
	}
	
	/**
	 * Works like openCategories, but on the info names and infoChecked.
	 */
	public void openInfo(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Info");
		
		String [] infoArray = new String [infoNames.size()];
		infoNames.toArray(infoArray);
		builder.setMultiChoiceItems(infoArray, infoChecked, new InfoChoiceListener(this));
		builder.setPositiveButton("Done", new InfoCancelListener(this));
		AlertDialog alert = builder.create();
		alert.setOnDismissListener(new InfoDismissListener(this));
		alert.show();
	}

	/**
	 * Asks for any image; the chosen one arrives in onActivityResult under pickRequestCode.
	 */
	public void selectPicture(View v) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, pickRequestCode);      
	}

}
