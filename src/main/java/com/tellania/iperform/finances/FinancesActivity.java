package com.tellania.iperform.finances;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.flurry.android.FlurryAgent;
import com.tellania.iperform.MainActivity;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.sync.SyncActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Class representing the finances activity.
 */
public class FinancesActivity extends MainActivity {

	/**
	 * The database helper we'll use to access the database.
	 */
	protected IPerformDatabaseHelper dbHelper = null;

	/**
	 * List storing all the expenses and income.
	 * The price is negative for expenses.
	 */
	protected List entries = null;
	
	/**
	 * Lists register rows, optionally limited to the "projectID" extra, and shows a balance.
	 */
	protected FinanceListAdapter adapter = null;
	
	protected double balance = 0.0;
	
	DecimalFormat amountFormat = new DecimalFormat("#,##0.00;(#,##0.00)");
	
	protected TextView totalText = null;
	
	protected ListView listView = null;
	
	/**
	 * Retrieves the expenses from the registry.
	 */
	protected void loadEntries()
	{
		// -1 means no project filter.
		int projectID = -1;
		Bundle extras = getIntent().getExtras();
		if(extras != null && extras.containsKey("projectID"))
		{
			projectID = extras.getInt("projectID");
		}
		
		// Cleared first, because onRestart calls this again on the same list the adapter shows.
		this.entries.clear();
		
		// Connect to our database.
		if(this.dbHelper == null)
			this.dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
		
		// Build our SQL query depending on whether we know the project.
		String sql = (projectID == -1) ? 
				"select _id,vendorID,categoryID,tranDate,amount,entryType from register where entryType <> 'M' and syncStatus <> 'D' order by tranDate desc" :
				"select _id,vendorID,categoryID,tranDate,amount,entryType from register where projectID = " + projectID + " and entryType <> 'M' and syncStatus <> 'D' order by tranDate desc";
		
		// Use a date/time formatter to correctly parse the date text.
		SimpleDateFormat dtFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Dates are shown in the default locale's date style.
		DateFormat dateFormat = DateFormat.getDateInstance();
				
		Cursor query = this.dbHelper.getReadableDatabase().rawQuery(sql, null);
		// Loop through our query and populate the list.
		while(query.moveToNext())
		{
			FinanceItem item = new FinanceItem(this);
			item.rowId = query.getInt(query.getColumnIndex("_id"));
			
			// Determine the entry type.
			String entryType = query.getString(query.getColumnIndex("entryType"));
			
			// Get the vendor.
			if(query.getInt(query.getColumnIndex("vendorID")) != -1)
			{
				// An id of -1 is the "None" choice, so vendor and category stay unset for it.
				sql = "select description from lists where _id = " + query.getInt(query.getColumnIndex("vendorID"));
				Cursor vendorQuery = this.dbHelper.getReadableDatabase().rawQuery(sql, null);
				if(vendorQuery.moveToFirst())
				{
					item.vendor = vendorQuery.getString(0);
				}
				vendorQuery.close();
			}

			// Get the category.
			if(query.getInt(query.getColumnIndex("categoryID")) != -1)
			{
				sql = "select description from lists where _id = " + query.getInt(query.getColumnIndex("categoryID"));
				Cursor categoryQuery = this.dbHelper.getReadableDatabase().rawQuery(sql, null);
				if(categoryQuery.moveToFirst())
				{
					item.category = categoryQuery.getString(0);
				}
				categoryQuery.close();
			}
			// If tranDate fails to parse, the item is still added, but without price or date.
			try
			{
				Date dt = dtFormatter.parse(query.getString(query.getColumnIndex("tranDate")));
				// If the entry is an expense, then we display the amount negative.
				double value = "E".equalsIgnoreCase(entryType) ? query.getDouble(query.getColumnIndex("amount")) * -1 : query.getDouble(query.getColumnIndex("amount"));
				item.price = Currency.getInstance(Locale.getDefault()).getSymbol() + amountFormat.format(value);
				item.date = dateFormat.format(dt);
			}
			catch(ParseException pe)
			{
				
			}
			
			this.entries.add(item);
		}
		
		query.close();
		
		// Get the total balance.
		sql = "select sum(amount) from register where entryType = 'I' and syncStatus <> 'D'";
		// The balance is total income minus total expense over rows not marked 'D', across all
		// projects even when the list is filtered. sum() over no rows is NULL and reads as 0.
		Cursor balanceQuery = this.dbHelper.getReadableDatabase().rawQuery(sql, null);
		if(balanceQuery.moveToNext())
			balance = balanceQuery.getDouble(0);
		balanceQuery.close();
		
		sql = "select sum(amount) from register where entryType = 'E' and syncStatus <> 'D'";
		balanceQuery = this.dbHelper.getReadableDatabase().rawQuery(sql, null);
		if(balanceQuery.moveToNext())
			balance -= balanceQuery.getDouble(0);
		
		totalText.setText(Currency.getInstance(Locale.getDefault()).getSymbol() + amountFormat.format(balance));
		
		balanceQuery.close();
	}
	
	/**
	 * Called when the user presses an option in a context menu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		if(item.getTitle() == "Delete Entry" && AdapterView.AdapterContextMenuInfo.class.isInstance(item.getMenuInfo()))
		{
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			// Retrieve the selected item.
			FinanceItem selected = (FinanceItem)this.listView.getItemAtPosition(info.position);

			// Update the balance.
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			
			// Update the balance using the values from the removed item.
			String sql = "select * from register where _id = " + selected.rowId;
			Cursor balanceQuery = db.rawQuery(sql, null);
			if(balanceQuery.moveToFirst())
			{
				if(balanceQuery.getString(balanceQuery.getColumnIndex("entryType")).compareTo("E") == 0)
				{
					// Undoes the deleted row's effect: removing an expense raises the balance, and
					// removing any other type lowers it.
					balance += balanceQuery.getDouble(balanceQuery.getColumnIndex("amount"));
				}
				else
				{
					balance -= balanceQuery.getDouble(balanceQuery.getColumnIndex("amount"));
				}
			}
			// Clean up.
			balanceQuery.close();

			// Update the text view
			totalText.setText(Currency.getInstance(Locale.getDefault()).getSymbol() + amountFormat.format(balance));
			
			// Remove the selected item from both the database and list.
			sql = "delete from register where _id = " + selected.rowId;
			
			db.execSQL(sql);
			
			db.close();
			
			// Removed by the same position that was used to fetch the selected item.
			this.entries.remove(info.position);
			adapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}
	
	/**
	 * Called when the activity is created.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		Log.v("Finances", "Activity State: onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finances_list);
		
		this.entries = new ArrayList();
		
		// Assign the title.
		this.setTitle(R.string.finances);
		
		// Must be looked up before loadEntries, which writes the balance into it.
		this.totalText = (TextView)findViewById(R.id.totalText);
		
		this.loadEntries();
		
		// Create the array adapter.
		this.adapter = new FinanceListAdapter(this, this);
	}
	
	/**
	 * Called when a view is created that has a context menu.  In our case, it creates the context
	 * menu when the user long presses on an item in the entry list.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Menu");
		
		// onContextItemSelected matches on this title text.
		menu.add(0, v.getId(), 0, "Delete Entry");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSherlock().getMenuInflater().inflate(R.menu.secondary_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId())
		{
			case R.id.sync:
				this.startActivity(new Intent(this, SyncActivity.class));
				break;
			case R.id.add:
				this.startActivity(new Intent(this, FinanceEditActivity.class));
				break;
			default:
					return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	/**
	 * Called when the activity is made visible again. This occurs
	 * when switching from the transaction detail/edit activity 
	 */
	public void onRestart()
	{
		super.onRestart();
		
		// Picks up changes made on the edit screen. The list is changed in place, so the adapter
		// must be told.
		this.loadEntries();
		this.adapter.notifyDataSetChanged();
	}
	
	public void onResume()
	{
		super.onResume();
		
		this.listView = (ListView)findViewById(android.R.id.list);
		this.listView.setAdapter(this.adapter);
		this.registerForContextMenu(this.listView);
		
		this.listView.setOnItemClickListener(new FinanceItemClickListener(this, this));
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
				
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		
		// Never null here, because onCreate always calls loadEntries, which creates it.
		this.dbHelper.close();
		
		FlurryAgent.onEndSession(this);
	}
}
