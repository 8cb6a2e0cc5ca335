/*
 * Hosts a four-tab editor for one booking and writes the booking to SQLite. All pages share
 * values, keyed by bookings column names with every value a string. onResume fills it once, either
 * from the stored booking row or, for a new booking, from schema defaults plus the linked
 * audition, and also loads the booking's calendar events. save() flushes the current page, inserts
 * or updates the booking, inserts an audition row when none is linked, rewrites the booking's
 * calendar rows and finishes. The database is opened on each resume and closed on each pause, so
 * it is usable only in between.
 */
package com.tellania.iperform.bookings.edit;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.tellania.iperform.BaseFragment;
import com.tellania.iperform.R;
import com.tellania.iperform.model.CalendarEvent;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.CacheManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

public class BookingEditActivity extends SherlockFragmentActivity {
	
	/**
	 * -1 marks a new booking; it is taken from the "id" extra, and save() assigns max(_id) + 1
	 * when it is still -1.
	 */
	public int bookingId = -1;
	/**
	 * -1 marks no linked audition; it is taken from the "auditionID" extra.
	 */
	public int auditionId = -1;
	/**
	 * Package-visible so the tab fragments can read and write it; each value is a string that
	 * save() parses by column type.
	 */
	HashMap<String,String> values = new HashMap<String,String>();
	/**
	 * Filled in onResume; save() replaces the booking's calendar rows with these events.
	 */
	ArrayList<CalendarEvent> calendarEvents = new ArrayList<CalendarEvent>();
	/**
	 * Set by FragmentTabListener and read in onPrepareOptionsMenu to show the Add item only on the
	 * Schedule tab.
	 */
	boolean addEnabled = false;
	/**
	 * Set by FragmentTabListener to the fragment of the selected tab; save() casts it to
	 * BaseFragment to flush its widgets.
	 */
	Fragment currentFragment;
	private SQLiteDatabase database;
	/**
	 * FragmentTabListener reaches invalidateOptionsMenu through this field.
	 */
	BookingEditActivity activity = this;
	
	/**
	 * Does nothing until the Schedule tab has created its fragment under the "Schedule" tag.
	 */
	protected void refreshSchedule()
	{
		FragmentManager manager = getSupportFragmentManager();
		ScheduleListFragment frag = (ScheduleListFragment) manager.findFragmentByTag("Schedule");
		if (frag != null) {
		    frag.openScheduleEditor();		
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        
        setContentView(R.layout.booking_detail_layout);
        setTitle(R.string.booking);
        
        // Extras can be null when the activity is started without them, and then both ids stay -1.
        Bundle extras = getIntent().getExtras();		
    	if (extras != null && extras.containsKey("id"))
    	{
    		bookingId = extras.getInt("id");
    	}
    	
        if (extras != null && extras.containsKey("auditionID"))
    	{
    		auditionId = extras.getInt("auditionID");
    	}
        
        ActionBar actionBar = getSherlock().getActionBar();
        
        // The Project tab is added first, so it is at index 0, which ErrorDialogListener selects.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
        actionBar.addTab(actionBar.newTab()
                .setText("Project")
                .setTabListener(new FragmentTabListener(this,this, "Project", BookingEditProjectFragment.class, null)));

        actionBar.addTab(actionBar.newTab()
                .setText("Details")
                .setTabListener(new FragmentTabListener(this,this, "Details", BookingDetailsFragment.class, null)));

        actionBar.addTab(actionBar.newTab()
                .setText("Payment")
                .setTabListener(new FragmentTabListener(this,this, "Payment", BookingEditPaymentFragment.class, null)));

        actionBar.addTab(actionBar.newTab()
                .setText("Schedule")
                .setTabListener(new FragmentTabListener(this,this, "Schedule", ScheduleListFragment.class, null)));   
	}

    
    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
	    com.actionbarsherlock.view.MenuInflater inflater = getSherlock().getMenuInflater();
	    inflater.inflate(R.menu.booking_edit_menu, menu);
	    return true;
	}
    
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

    	switch (item.getItemId()) {
            case R.id.add:
                refreshSchedule();
                return true;
            case R.id.save:
            	save();
            	return true;
            default:
                return super.onOptionsItemSelected(item);
    	}
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Nulled after closing, and reopened in onResume.
        database.close();
        database = null;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
    	// Runs each time the menu is rebuilt after invalidateOptionsMenu: off the Schedule tab the
    	// Add item is removed, and on it an Add item is appended with the same id.
    	if (addEnabled == false)
    	{
    		menu.removeItem(R.id.add);
    	}
    	else
    	{
            menu.add(0, R.id.add, 0, "Add");
    	}
    	
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        IPerformDatabaseHelper dbHelper = new IPerformDatabaseHelper(this,"iperf.db");
		// Writable because save() inserts and updates through this handle.
		database = dbHelper.getWritableDatabase();
		// Values loaded on an earlier resume hold the pages' unsaved edits: keep them.
		if (values.isEmpty() == false) return;
			
		// UTC parser for calendar start and end times; save() formats them with the same pattern
		// and zone, so the times round-trip.
		SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dbFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				
		values = new HashMap<String,String>();
		
		// An existing booking is copied column by column with getString, so numeric columns also
		// become strings keyed by their column names.
		Cursor bookingResult = database.rawQuery("select * from bookings where _id = " + bookingId,null);    		
		
		if (bookingResult.moveToFirst() == true)
		{
			for (int i = 0; i < bookingResult.getColumnCount(); i++)
			{
				values.put(bookingResult.getColumnNames()[i], bookingResult.getString(i));
			}
			bookingResult.close();
		}
		else
		{
			bookingResult.close();
			
			// New booking: fill defaults from the table schema
			Cursor infoResults = database.rawQuery("PRAGMA table_info(bookings)",null);    		
			
			if (infoResults.moveToFirst() == true)
			{
				do
				{
					String type = infoResults.getString(infoResults.getColumnIndex("type"));
					
					if ("integer".compareToIgnoreCase(type) == 0)
					{
						values.put(infoResults.getString(1),String.valueOf(-1));
					}
					else if ("float".compareTo(type) == 0)
					{
						values.put(infoResults.getString(1),"0.00");
					}
					else
					{
						values.put(infoResults.getString(1),"");
					}
				}while (infoResults.moveToNext() == true);
			}
			
			infoResults.close();
			
			// Booking, start and end dates default to today's local date, for example "2024-05-01"
			// format with no time part.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    		values.put("bookdate", format.format(new java.util.Date()));
    		values.put("startdate", format.format(new java.util.Date()));
    		values.put("enddate", format.format(new java.util.Date()));
			
			// When auditionId is -1 or no audition has that id, the schema defaults above stay.
			// Otherwise the audition's values are copied under booking keys, for example
			// castdirectorid becomes contactid.
			Cursor auditionResults = database.rawQuery("select * from auditions where _id = " + auditionId,null);    		
			if (auditionResults.moveToFirst() == true)
	    	{
				values.put("project",auditionResults.getString(auditionResults.getColumnIndex("title")));
				values.put("charage",auditionResults.getString(auditionResults.getColumnIndex("charage")));
	    		values.put("chardesc",auditionResults.getString(auditionResults.getColumnIndex("chardesc")));
	    		values.put("roleid",auditionResults.getString(auditionResults.getColumnIndex("roletype")));
	    		values.put("unionid",auditionResults.getString(auditionResults.getColumnIndex("uniontype")));
	    		values.put("projecttypeid",auditionResults.getString(auditionResults.getColumnIndex("projecttype")));
	    		values.put("contactid",auditionResults.getString(auditionResults.getColumnIndex("castdirectorid")));
	    	}
	    	auditionResults.close();	    	
		}
				
		// Overwritten on every first load, including for existing bookings, with the id passed in
		// the intent or -1.
		values.put("auditionid",String.valueOf(auditionId));
		
		// Cleared so a reload does not append to events from an earlier load.
		calendarEvents.clear();
		
		// Picks this booking's events of the listed event types; save() deletes with the same
		// filter before it reinserts.
		String sql = "select * from calendar where linkID = " + bookingId + " and (eventType in('G','H','I','J','K','L','N','O'))";
		Cursor calendarResult = database.rawQuery(sql,null);
		
		while (calendarResult.moveToNext() == true)
		{
			CalendarEvent event = new CalendarEvent();
			event.eventId = calendarResult.getInt(0); 
			// CalendarEvent slots are reused: title holds the event type code, type holds
			// remindType and status holds remindInterval, and save() binds them back in that
			// pairing.
			event.title = calendarResult.getString(calendarResult.getColumnIndex("eventType"));
			event.type = calendarResult.getInt(calendarResult.getColumnIndex("remindType"));
			event.status = calendarResult.getInt(calendarResult.getColumnIndex("remindInterval"));
			event.notes = calendarResult.getString(calendarResult.getColumnIndex("description"));
			try
			{
				event.startDate = dbFormat.parse(calendarResult.getString(calendarResult.getColumnIndex("starttime")));
				event.endDate = dbFormat.parse(calendarResult.getString(calendarResult.getColumnIndex("endtime")));
			}
			catch (Exception e)
			{
				
			}
			
			// A row whose times did not parse is left out, as save() formats both dates.
			if (event.startDate != null && event.endDate != null) calendarEvents.add(event);
		}
    }
	
	@Override
	public void onStart() {
	    super.onStart();
	    // The analytics session runs from onStart to onStop.
	    FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Flushes the current page first, so edits on the visible tab reach values before anything is
	 * written.
	 */
	protected void save()
    {
    	if (currentFragment != null)
    	{
    		((BaseFragment) currentFragment).saveValues();
    	}
		
    	
    	// An empty project title writes nothing and shows an alert instead.
    	if (values.get("project").length() != 0)
    	{
    		java.util.Date nowDate = new java.util.Date();
    		// Local-time format used only for the createstamp of a new booking.
    		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss"); 
    		
    		SQLiteStatement auditionStatement;
    		SQLiteStatement statement;
    		    		    		    		   		
    		if (bookingId == -1)
    		{
    			// The new id is one above the highest stored id; for example, with ids up to 7 the
    			// booking gets 8.
    			Cursor maxResult = database.rawQuery("select max(_id) from bookings",null);
    		
    			if (maxResult.moveToFirst() == true)
    			{
    				bookingId = maxResult.getInt(0) + 1;
    			}	
    			else
    			{
    				bookingId = 1;
    			}
    		
    			maxResult.close();
    		
    			values.put("createstamp", dateFormat.format(nowDate));
    			values.put("syncStatus", "N");
    		
    			// With no linked audition, a new audition row is inserted first, with the next
    			// audition id, the project title and the literal -1100 in its three placeholders
    			// and fixed literals in every other column.
    			if (auditionId == -1)
    			{
    				maxResult = database.rawQuery("select max(_id) from auditions",null);
    		
    				if (maxResult.moveToFirst() == true)
    				{
    					auditionId = maxResult.getInt(0) + 1;
    				}	
    				else
    				{
    					auditionId = 1;
    				}
    		
    				maxResult.close();
    		
    				auditionStatement = database.compileStatement("insert into auditions values (?,?,'','',-1,-1,'',?,-1,'','','','','','','','',-1,-1,0,0,0,-1,-1,'',-1,'',-1,-1,'','','','','','N')");
    				auditionStatement.bindLong(1,auditionId);
    				auditionStatement.bindString(2,values.get("project"));
    				auditionStatement.bindLong(3, -1100);
    				auditionStatement.executeInsert();
    				auditionStatement.close();
    			}
    			
    			// One placeholder per bookings column, so this positional insert depends on the
    			// table's column count and order.
    			statement = database.compileStatement("insert or replace into bookings values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
    			// These keys are set in values before the binding loop so the loop binds the new
    			// ids and status.
    			values.put("_id", String.valueOf(bookingId));
    			values.put("auditionid", String.valueOf(auditionId));
    			values.put("syncStatus", "N");
    		
    			Cursor infoResults = database.rawQuery("PRAGMA table_info(bookings)",null);    		
			
    			// Bind indexes start at 1 and follow table_info order, so the n-th column gets
    			// placeholder n. Each value is parsed by declared type as in onResume: for
    			// example, an integer column holding "-1" is bound as the long -1, while an empty
    			// or missing integer value throws.
    			int index = 1;
    			if (infoResults.moveToFirst() == true)
    			{
    				do
    				{
    					String type = infoResults.getString(infoResults.getColumnIndex("type"));
					
    					String columnName = infoResults.getString(1);

    					if ("integer".compareToIgnoreCase(type) == 0)
    					{
    						statement.bindLong(index,Integer.valueOf(values.get(columnName)));
    					}
    					else if ("float".compareTo(type) == 0)
    					{
    						statement.bindDouble(index,Double.valueOf(values.get(columnName)));
    					}
    					else
    					{
    						statement.bindString(index,values.get(columnName));
    					}
    					index++;
				
    				}while(infoResults.moveToNext() == true);
    			}
			
    			infoResults.close();
    			//facebook
    			Facebook facebook = new Facebook("FACEBOOK_APP_ID");
    			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    			String token = prefs.getString("access_token", null);
    			boolean autoshare =  prefs.getBoolean("autoshare",false);
    			long expires = prefs.getLong("access_expires", 0);
    			if(token != null) {
    				facebook.setAccessToken(token);
    			}
    			if(expires != 0) {
    				facebook.setAccessExpires(expires);
    			}
    			
    			if (facebook.isSessionValid() && autoshare) {
    				try {
    					// The result of this request is not used.
    					facebook.request("me");
    					Bundle parameters = new Bundle();
    					parameters.putString("message", "I just booked a role in " + values.get("project") + "!");
    					parameters.putString("description", "I'm using iPerform");
    					String resp = facebook.request("me/feed", parameters, "POST");
    					Log.d("BookingEditActivity", "got response: " + resp);
    					if (resp == null || resp.equals("") || resp.equals("false")) {
    						Log.v("Error", "Blank response");
    					}
    				}
    				catch (MalformedURLException e) {
    					
    					e.printStackTrace();
    				}
    				catch (IOException e) {
    					
    					e.printStackTrace();
    				}
    			}

    			FlurryAgent.logEvent("Bookings - Added New");
    		}
    		else
    		{    		
    			// An existing booking is marked "M" and 27 named columns are updated; other
    			// columns, such as auditionid and createstamp, keep their stored values.
    			values.put("syncStatus", "M");
    			statement = database.compileStatement("update bookings set project=?, " +
     										"bookdate=?," +
     										"scriptavaildate=?," +
     										"startdate=?," +
     										"enddate=?," +
     										"contractreceived=?," +
     										"exclagreement=?," +
     										"exclenddate=?," +
     										"paytype=?," +
     										"break1=?," +
     										"break2=?," +
     										"break3=?," +
     										"break4=?," +
											"break5=?," +
     										"amt1=?," +
     										"amt2=?," +
     										"amt3=?," +
     										"amt4=?," +
											"amt5=?," +
     										"contactid=?," +
     										"roleid=?," +
     										"unionid=?," +
     										"projecttypeid=?," +
     										"charage=?," +
     										"chardesc=?," +
     										"notes=?," +
     										"syncStatus=? " +
     										" where _id = ?");    			
    			
    			// Placeholders 1 to 27 are bound in the order the columns appear in the SQL, and
    			// 28 is the booking id in the where clause.
    			statement.bindString(1, values.get("project"));
    			statement.bindString(2,values.get("bookdate"));
    			statement.bindString(3, values.get("scriptavaildate"));    			
    			statement.bindString(4, values.get("startdate"));
    			statement.bindString(5, values.get("enddate"));
    			statement.bindLong(6, Integer.valueOf(values.get("contractreceived")));
    			statement.bindLong(7, Integer.valueOf(values.get("exclagreement")));
    			statement.bindString(8, values.get("exclenddate"));
    			statement.bindLong(9, Integer.valueOf(values.get("paytype")));    					
    			statement.bindLong(10, Integer.valueOf(values.get("break1")));    			
    			statement.bindLong(11, Integer.valueOf(values.get("break2")));
    			statement.bindLong(12, Integer.valueOf(values.get("break3")));
    			statement.bindLong(13, Integer.valueOf(values.get("break4")));
    			statement.bindLong(14, Integer.valueOf(values.get("break5")));
    			statement.bindDouble(15, Double.valueOf(values.get("amt1")) );
    			statement.bindDouble(16, Double.valueOf(values.get("amt2")));
    			statement.bindDouble(17, Double.valueOf(values.get("amt3")));
    			statement.bindDouble(18, Double.valueOf(values.get("amt4")));
    			statement.bindDouble(19, Double.valueOf(values.get("amt5")));
    			statement.bindLong(20, Integer.valueOf(values.get("contactid")));
    			statement.bindLong(21, Integer.valueOf(values.get("roleid")));
    			statement.bindLong(22, Integer.valueOf(values.get("unionid")));
    			statement.bindLong(23, Integer.valueOf(values.get("projecttypeid")));
    			statement.bindString(24, values.get("charage"));
    			statement.bindString(25, values.get("chardesc"));
    			statement.bindString(26, values.get("notes"));
    			statement.bindString(27, values.get("syncStatus"));    	
    			statement.bindLong(28, bookingId);
    			FlurryAgent.logEvent("Bookings - Modified");
    		}
	
    		// Runs whichever statement the branch above built: the insert for a new booking, or
    		// the update for an existing one.
    		statement.executeInsert();
    		
        	CacheManager.saveBooking(CacheManager.buildAudition(database,bookingId,Integer.valueOf(values.get("contactid")),
        														values.get("project"),values.get("startdate"),values.get("enddate")),this);
        	    		        	
        	// All of the booking's calendar rows of these types are deleted and rebuilt from
        	// calendarEvents, so events removed from the list are removed from the table.
        	String sql = "delete from calendar where linkID = " + bookingId + " and (eventType in('G','H','I','J','K','L','N','O'))";
        	database.execSQL(sql);
        	
        	int calendarId = -1;

    		// New calendar ids start one above the highest stored id and go up by one per event.
    		Cursor maxResult = database.rawQuery("select max(_id) from calendar",null);
    		
			if (maxResult.moveToFirst() == true)
			{
    			calendarId = maxResult.getInt(0) + 1;
    		}
			else
			{
    			calendarId = 1;
    		}
			
			maxResult.close();
			
			// Same pattern and zone as the parser in onResume, so stored times are read back
			// unchanged.
			SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    		
			Iterator iter = calendarEvents.iterator();
    		// Columns without a placeholder get the literal 0; the eight placeholders are bound
    		// below in order.
    		statement = database.compileStatement("insert into calendar values(?,?,?,?,?,0,0,0,0,0,?,?,?,0,?,0)");
			
			while (iter.hasNext() == true)
			{
				CalendarEvent event = (CalendarEvent) iter.next();
				statement.bindLong(1, calendarId);
				statement.bindString(2,utcFormat.format(event.startDate));
				statement.bindString(3,utcFormat.format(event.endDate));
				statement.bindString(4, values.get("project"));
				// Bound through DatabaseUtils so a null note is stored as SQL NULL.
				DatabaseUtils.bindObjectToProgram(statement, 5, event.notes);
				statement.bindString(6, event.title);
				statement.bindLong(7, event.status);
				statement.bindLong(8, event.type);
				statement.bindLong(9, bookingId);
				statement.executeInsert();
				calendarId++;
			}
			
			statement.close();
	    	
			// The editor closes after a successful save, and onPause then closes the database.
			finish();	    		    	
    	}
    	else
    	{
    		 // The alert's OK handler returns the user to the Project tab, where the title is
    		 // entered.
    		 new AlertDialog.Builder(this).setMessage("You must enter a project title").setNegativeButton("OK", new ErrorDialogListener(activity)).show();	    		       
    	}
    }
}
