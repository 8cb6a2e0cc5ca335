/*
 * Edits one audition across four tabs and writes it to the auditions and calendar tables. All tabs
 * share the values map of column name to string; on the first resume it is filled either from the
 * stored row and its calendar events or with per-column defaults for a new record, and it survives
 * recreation through the saved state. Saving first has the shown tab copy its fields into values,
 * then requires a title, inserts or updates the row, hands the result to CacheManager, and
 * replaces the start and callback calendar events before finishing.
 */
package com.tellania.iperform.auditions.edit;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.tellania.iperform.BaseFragment;
import com.tellania.iperform.R;
import com.tellania.iperform.auditions.AuditionRecord;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.CacheManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class AuditionEditActivity extends SherlockFragmentActivity {
	
	private IPerformDatabaseHelper databaseHelper = null;
	private SQLiteDatabase database = null;
	  	
	/**
	 * -1 means a new audition; an "id" extra in the launching intent selects an existing one, and
	 * save replaces -1 with the id it assigns.
	 */
	int auditionId = -1;  
	/**
	 * Every value is a String keyed by column name, numbers included, which save parses back; as a
	 * HashMap it can go into the saved-state Bundle as a Serializable.
	 */
	protected HashMap values;
	
	/**
	 * Set by AuditionTabListener on each tab selection; save uses it to collect the edits of the
	 * tab being shown.
	 */
	Fragment currentFragment;
	
	public AuditionEditActivity() {

		values = new HashMap();
	}
	
	protected void loadValues()
	{
		// Reads through database, so it relies on onResume having opened it first.
		if ( auditionId != -1 )
		{
			String sql = "select * from auditions where _id = " + auditionId;
			Cursor cursor = database.rawQuery(sql, null);
			
			if ( cursor.moveToFirst() )
			{
		        try
		        {
		        	int columnCount = cursor.getColumnCount();
		        	// Copies every column as text under its own name, so integer columns arrive as
		        	// digit strings such as "-1" or "3", the form save parses.
		        	for ( int index = 0; index < columnCount; ++index )
						values.put( cursor.getColumnName(index), cursor.getString(index) );

		        }
		        catch( Exception e )
		        {
		            Log.e("Audition Edit", "Reading Record", e);
		        }
			}
			cursor.close();
			
			// A calendar row with eventType 'E' holds the audition's start and end; when none
			// exists both become empty strings, and save then writes no event.
			sql = "select * from calendar where linkID = " + auditionId + " and eventType = 'E'"; 
			cursor = database.rawQuery(sql, null);
			
			if ( cursor.moveToFirst() )
			{
				values.put("starttime", cursor.getString( cursor.getColumnIndex("starttime")) );
				values.put("endtime", cursor.getString( cursor.getColumnIndex("endtime")) );
			}
			else
			{
				values.put("starttime", "");
				values.put("endtime", "");
			}
			
			cursor.close();
			
			// An 'F' row is the callback; only its starttime is read, since save stores the
			// callback as both start and end.
			sql = "select * from calendar where linkID = " + auditionId + " and eventType = 'F'"; 
			cursor = database.rawQuery(sql, null);
			
			if ( cursor.moveToFirst() )
				values.put("callback", cursor.getString( cursor.getColumnIndex("starttime")) );
			else
				values.put("callback", "");
			
			cursor.close();
		}
		else
		{
			// A new record gets one default per auditions column from the table schema, whose
			// second column is the column name: -1 for a type of integer in any case, "0.00" for a
			// type of exactly float, and empty text otherwise.
			String sql = "PRAGMA table_info(auditions)";
			Cursor cursor = database.rawQuery(sql, null);
			
			if ( cursor.moveToFirst() )
			{
				do
				{
					String dataType = cursor.getString( cursor.getColumnIndex("type") );
					if ( "integer".compareToIgnoreCase(dataType) == 0 )
						values.put( cursor.getString(1), String.valueOf(-1) );
					else if ( "float".compareTo(dataType) == 0 )
						values.put( cursor.getString(1), "0.00" );
					else
						values.put( cursor.getString(1), "" );
				} while ( cursor.moveToNext() );
			}
			// These two override the schema default with 0 whatever their column type.
			values.put("agentneg", "0");
			values.put("paidrehearse", "0");
			
			// A new audition starts now, stamped in UTC like the stored times, with no end or callback.
			Date today = new Date();
			SimpleDateFormat dateStamp = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			dateStamp.setTimeZone(TimeZone.getTimeZone("UTC"));
			values.put("starttime", dateStamp.format( today ));
			values.put("endtime", "");
			values.put("callback", "");
		}
	}
	
	public void cancelButton( View theView )
	{
		// Leaves without saving; edits held in values are dropped.
		finish();
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	Log.v("Audition Edit", "Activity State: onCreate()");
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audition_edit_layout);

        setTitle(R.string.audition);
        
        Bundle bundle = getIntent().getExtras();
    	if ( bundle != null )
    	{
    		// The id must have been put as an int; under any other type getInt returns 0 instead
    		// of the record's id.
    		if ( bundle.containsKey("id") )
    			auditionId = bundle.getInt("id");
    	}
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        // In tab mode each tab's listener adds or attaches its fragment when chosen and detaches
        // it when left, so only one tab's fragment is attached at a time.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
        // Each tag names its fragment in the fragment manager, so a listener built after
        // recreation finds and detaches the fragment left over from before.
        ActionBar.Tab tab = actionBar.newTab().setText("Project")
    			.setTabListener(new AuditionTabListener(this, this, "Project", AuditionEditMainFragment.class, null));
        actionBar.addTab(tab);
        
        tab = actionBar.newTab()
    			.setText("Finances")
    			.setTabListener(new AuditionTabListener(this, this, "Finances", AuditionFinancesFragment.class, null));
        actionBar.addTab(tab);
        
        tab = actionBar.newTab().setText("Submission")
    			.setTabListener(new AuditionTabListener(this, this, "Submissions", SubmissionsFragment.class, null));
        actionBar.addTab(tab);
        
        tab = actionBar.newTab()
    			.setText("Notes")
    			.setTabListener(new AuditionTabListener(this, this, "Notes", NotesFragment.class, null));
        actionBar.addTab(tab);
        
        // After recreation the unsaved values and the shown tab come back.
        if ( savedInstanceState != null )
        {
        	// Restored before onResume runs, so the map is not empty there and loadValues does not
        	// overwrite these edits.
        	values = (HashMap) savedInstanceState.getSerializable("values");
        	// Selecting the saved index fires that tab's listener, which also sets
        	// currentFragment.
        	actionBar.setSelectedNavigationItem(savedInstanceState.getInt("tab"));
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    	super.onSaveInstanceState(outState);
    	// Saved under the same keys onCreate reads back.
    	outState.putSerializable("values", values);
    	outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.audition_edit_menu, menu);
	    return true;
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret;
		
	    switch (item.getItemId()) {
	        case R.id.save:
 				// save finishes the activity only when the title check passes; otherwise the
 				// activity stays open behind the dialog.
 				save();
				ret = true;
				break;
	        default:
	            // Any other item is left to the base class.
	            ret = super.onOptionsItemSelected(item);
	            break;
	    }
	    
	    return ret;
	}
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	
    	// Closed on every pause and reopened in onResume, so the database is open only while the
    	// activity is in the foreground, when save can be reached from the menu.
    	database.close();
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	     	  
    	databaseHelper = new IPerformDatabaseHelper(
    			this,
    			"iperf.db");
    	// A new helper and connection are made on each resume, replacing the closed ones.
    	database = databaseHelper.getWritableDatabase();
    	
    	// Runs on the first resume only: later ones keep the edits the tabs copied into values.
    	if ( values.isEmpty() )
    		loadValues();
    }
    
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}    
    
	/**
	 * Parses values only as strings: an empty or non-numeric number field makes Integer.valueOf or
	 * Double.valueOf throw NumberFormatException, and a missing text key gives bindString a null,
	 * which it rejects.
	 */
	public void save()
	{	    
		// Calls saveValues on the shown tab before values is checked. Every tab fragment must extend
		// BaseFragment, or this cast throws.
		if ( currentFragment != null )
			((BaseFragment)currentFragment).saveValues();
		
		// A missing or empty title stops the save here; the dialog's button sends the user back to
		// the first tab with every value kept.
		if ( values.get("title") == null || ((String)values.get("title")).length() == 0 )
		{
			AlertDialog.Builder confirm = new AlertDialog.Builder(this);
			confirm.setMessage("You must enter a project title");
			confirm.setNegativeButton("OK", new TitleRequiredListener(AuditionEditActivity.this));
			confirm.show();		
		}
		else
		{
			Date today = new Date();
			SimpleDateFormat dateStamp = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			values.put("updatestamp",dateStamp.format( today ));
			
			SQLiteStatement statement;
			
			if ( auditionId == -1 )
			{
				// A new id is one past the largest stored _id: with rows 1, 2 and 5 it becomes 6.
				String maxSql = "select max(_id) from auditions";
				Cursor maxRec = database.rawQuery(maxSql, null);
				if ( maxRec.moveToFirst() )
					auditionId = maxRec.getInt(0) + 1;
				else
					auditionId = 1;
				maxRec.close();
					
				// Only new rows get createstamp and syncStatus "N"; an update sets syncStatus "M"
				// instead.
				values.put("createstamp",dateStamp.format( today ));
				values.put("syncStatus", "N");
				
	            // Binds all 35 columns by position, so the bind order must match the column order
	            // of the auditions table.
	            statement = database.compileStatement("insert or replace into auditions values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
	            
	            statement.bindLong(1,auditionId);
	            statement.bindString(2,(String)values.get("title"));
				statement.bindString(3, (String)values.get("projstart"));
				statement.bindString(4, (String)values.get("projend"));
				statement.bindLong(5,Integer.valueOf((String)values.get("roletype")));
				statement.bindLong(6, Integer.valueOf((String)values.get("uniontype")));
				statement.bindString(7,(String)values.get("notes"));
				statement.bindLong(8,Integer.valueOf((String)values.get("auditiontype")));
				statement.bindLong(9,Integer.valueOf((String)values.get("projecttype")));
				statement.bindString(10,(String)values.get("charage"));
				statement.bindString(11,(String)values.get("chardesc"));
				statement.bindString(12,(String)values.get("location"));
				statement.bindString(13,(String)values.get("address1"));
				statement.bindString(14,(String)values.get("address2"));
				statement.bindString(15,(String)values.get("city"));
				statement.bindString(16,(String)values.get("state"));
				statement.bindString(17,(String)values.get("zip"));
				statement.bindLong(18,Integer.valueOf((String)values.get("paytype")));
				statement.bindLong(19,Integer.valueOf((String)values.get("payunit")));
				statement.bindDouble(20,Double.valueOf((String)values.get("amount")));
				statement.bindLong(21, Integer.valueOf((String)values.get("agentneg")));
				statement.bindLong(22,Integer.valueOf((String)values.get("paidrehearse")));
				statement.bindLong(23,Integer.valueOf((String)values.get("directorid")));
				statement.bindLong(24,Integer.valueOf((String)values.get("castdirectorid")));
				statement.bindString(25,(String)values.get("comments"));
				statement.bindLong(26,Integer.valueOf((String)values.get("subtype")));
				statement.bindString(27,(String)values.get("subname"));
				statement.bindLong(28,Integer.valueOf((String)values.get("headshotid")));
				statement.bindLong(29,Integer.valueOf((String)values.get("wardrobeid")));
				statement.bindString(30,(String)values.get("side"));
				statement.bindString(31,(String)values.get("sidetype"));
				statement.bindString(32,(String)values.get("sidename"));
				statement.bindString(33,(String)values.get("createstamp"));
				statement.bindString(34,(String)values.get("updatestamp"));			
				statement.bindString(35,(String)values.get("syncStatus"));
				statement.executeInsert();
				
				FlurryAgent.logEvent("Auditions - Added New");
			}
			else
			{		
				values.put("updatestamp",dateStamp.format( today ));
				values.put("syncStatus", "M");
					
	            // The update names its columns, so only the bind indexes below must follow this
	            // list, with _id bound last at 29.
	            statement = database.compileStatement("update auditions set title=?,projstart=?,projend=?,roletype=?,uniontype=?,notes=?,projecttype=?,charage=?,chardesc=?,location=?,address1=?,address2=?,city=?,state=?,zip=?,paytype=?,payunit=?,amount=?,agentneg=?,paidrehearse=?,directorid=?,castdirectorid=?,comments=?,subtype=?,headshotid=?,wardrobeid=?,updatestamp=?,syncStatus=? where _id = ?");
	            
	            statement.bindString(1,(String)values.get("title"));
				statement.bindString(2, (String)values.get("projstart"));
				statement.bindString(3, (String)values.get("projend"));
				statement.bindLong(4,Integer.valueOf((String)values.get("roletype")));
				statement.bindLong(5, Integer.valueOf((String)values.get("uniontype")));
				statement.bindString(6,(String)values.get("notes"));
				statement.bindLong(7,Integer.valueOf((String)values.get("projecttype")));
				statement.bindString(8,(String)values.get("charage"));
				statement.bindString(9,(String)values.get("chardesc"));
				statement.bindString(10,(String)values.get("location"));
				statement.bindString(11,(String)values.get("address1"));
				statement.bindString(12,(String)values.get("address2"));
				statement.bindString(13,(String)values.get("city"));
				statement.bindString(14,(String)values.get("state"));
				statement.bindString(15,(String)values.get("zip"));
				statement.bindLong(16,Integer.valueOf((String)values.get("paytype")));
				statement.bindLong(17,Integer.valueOf((String)values.get("payunit")));
				statement.bindDouble(18,Double.valueOf((String)values.get("amount")));
				statement.bindLong(19, Integer.valueOf((String)values.get("agentneg")));
				statement.bindLong(20,Integer.valueOf((String)values.get("paidrehearse")));
				statement.bindLong(21,Integer.valueOf((String)values.get("directorid")));
				statement.bindLong(22,Integer.valueOf((String)values.get("castdirectorid")));
				statement.bindString(23,(String)values.get("comments"));
				statement.bindLong(24,Integer.valueOf((String)values.get("subtype")));
				statement.bindLong(25,Integer.valueOf((String)values.get("headshotid")));
				statement.bindLong(26,Integer.valueOf((String)values.get("wardrobeid")));
				statement.bindString(27,(String)values.get("updatestamp"));			
				statement.bindString(28,(String)values.get("syncStatus"));			
				statement.bindLong(29,auditionId);		
				statement.executeInsert();
				
				FlurryAgent.logEvent("Auditions - Modified");
			}
			
            statement.close();
            
            // Built from the values just saved, using the saved or newly assigned auditionId.
            AuditionRecord auditionRecord = CacheManager.buildAudition(database, auditionId, Integer.valueOf((String)values.get("castdirectorid")), (String)values.get("title"), (String)values.get("starttime"), (String)values.get("endtime") );
            CacheManager.saveAudition( auditionRecord, this );
			
			// The start event is replaced rather than edited: any 'E' row is deleted first, and a
			// new one is written only when starttime is non-empty, so clearing the time removes
			// the event.
			String deleteSql= "delete from calendar where linkID = " + auditionId + " and eventType = 'E'";
			database.execSQL( deleteSql );
			
			if (((String)values.get("starttime")).length() > 0 )
    		{
    			// Calendar ids use the same max-plus-one rule as audition ids, read again here
    			// because the delete above may have removed the largest.
    			int newId = 1;
    			String maxSql = "select max(_id) from calendar";
    			Cursor maxRecs = database.rawQuery(maxSql,null);
    			if (maxRecs.moveToFirst())
    				newId = maxRecs.getInt(0) + 1;
    			maxRecs.close();
    			
    			// Placeholders 1 to 4 take id, start, end and title, 5 the event type, 6 the
    			// linked audition id and 7 a 0; every other column is a fixed literal.
    			statement = database.compileStatement("insert into calendar values(?,?,?,?,'',0,0,0,0,0,?,0,0,0,?,?)");
    			statement.bindLong(1,newId);
    			statement.bindString(2, (String)values.get("starttime"));
    			statement.bindString(3, (String)values.get("endtime"));
    			statement.bindString(4, (String)values.get("title"));
    			statement.bindString(5, "E");
    			statement.bindLong(6,auditionId);		
    			statement.bindLong(7,0);
    			statement.executeInsert();
    			statement.close();
    		}
			
			// The callback event follows the same delete-then-insert rule, storing callback as
			// both its start and its end.
			deleteSql= "delete from calendar where linkID = " + auditionId + " and eventType = 'F'";
			database.execSQL( deleteSql );
			
			if (((String)values.get("callback")).length() > 0 )
    		{
    			int newId = 1;
    			String maxSql = "select max(_id) from calendar";
    			Cursor maxRecs = database.rawQuery(maxSql,null);
    			if (maxRecs.moveToFirst())
    				newId = maxRecs.getInt(0) + 1;
    			maxRecs.close();
    			
    			statement = database.compileStatement("insert into calendar values(?,?,?,?,'',0,0,0,0,0,?,0,0,0,?,?)");
    			statement.bindLong(1,newId);
    			statement.bindString(2, (String)values.get("callback"));
    			statement.bindString(3, (String)values.get("callback"));
    			statement.bindString(4, (String)values.get("title"));
    			statement.bindString(5, "F");
    			statement.bindLong(6,auditionId);		
    			statement.bindLong(7,0);
    			statement.executeInsert();
    			statement.close();
    		}
			
			// Reached only when every write above succeeded; an exception earlier leaves the
			// activity open.
			finish();
		}
	}
}
