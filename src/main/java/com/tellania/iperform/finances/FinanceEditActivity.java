package com.tellania.iperform.finances;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.lists.ListItem;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Editor for one register row. Without an "id" extra it adds a new row; with one it loads and
 * overwrites that row. The database is opened in onResume and closed in onPause, so all database
 * work here runs between those two calls.
 */
public class FinanceEditActivity extends Activity {

	int year, month, day;
	TextView dateText;
	TextView amountText;
	private EditText memoText;

	private Spinner categorySpinner;
	private Spinner vendorSpinner;
	private Spinner projectSpinner;
	private Spinner methodSpinner;
	private Spinner auditionSpinner;

	private Button doneButton;
	private Button revertButton;

	/**
	 * 1 means expense and 2 means income. save stores 'I' only for 2; any other value is stored as
	 * 'E'.
	 */
	int transactionType = 1;

	private SQLiteDatabase database = null;
	/**
	 * The row identifier of the entry to load, and edit. If this is -1, will be
	 * adding a new entry.
	 */
	private int entryId = -1;
	Button typeButton;

	/**
	 * The listener for the onDateSet event.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new FinanceDateSetListener(this);

	/**
	 * Retrieves the categories from the database. Depending on the
	 * transactionType, the list will be either the expense or income categories.
	 */
	protected void loadCategories() {
		Cursor query;
		String sqlStatement;

		// Need to switch the list type depending on whether we're doing an income or expense.
		if (this.transactionType == 1)
			sqlStatement = "select _id,description from lists where attributeID = 17 order by description";
		else
		{
			sqlStatement = "select _id,description from lists where attributeID = 18 order by description";
		}
		
		// Unlike the other lists there is no "None" entry here, so a category is selected whenever
		// the list has rows.
		ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this,
				android.R.layout.simple_spinner_item);
		query = this.database.rawQuery(sqlStatement, null);

		while (query.moveToNext())
		{
			ListItem current = new ListItem();
			current.itemId = query.getInt(0);
			current.text = query.getString(1);

			adapter.add(current);
		}

		query.close();

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpinner.setAdapter(adapter);
	}

	/**
	 * Retrieves the vendors from the database.
	 */
	protected void loadVendors() {
		ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this,
				android.R.layout.simple_spinner_item);
		Cursor query = this.database
				.rawQuery(
						"select _id,description from lists where attributeID = 19 order by description",
						null);
		// The "None" entry with id -1 always sits at position 0. A spinner with no saved choice
		// stays on it, and save stores -1. loadEntry maps a stored -1 back to this entry. The same
		// holds for methods, projects and project statuses.
		ListItem none = new ListItem();
		none.itemId = -1;
		none.text = "None";
		adapter.add(none);

		while (query.moveToNext())
		{
			ListItem current = new ListItem();
			current.itemId = query.getInt(0);
			current.text = query.getString(1);

			adapter.add(current);
		}

		query.close();

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vendorSpinner.setAdapter(adapter);
	}

	/**
	 * Retrieves the methods from the database.
	 */
	protected void loadMethods() {
		ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this, android.R.layout.simple_spinner_item);
		Cursor query = this.database.rawQuery("select _id,description from lists where attributeID = 11 order by description", null);

		ListItem none = new ListItem();
		none.itemId = -1;
		none.text = "None";
		adapter.add(none);

		while (query.moveToNext())
		{
			ListItem current = new ListItem();
			current.itemId = query.getInt(0);
			current.text = query.getString(1);

			adapter.add(current);
		}

		query.close();

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.methodSpinner.setAdapter(adapter);
	}

	/**
	 * Retrieves the projects list from sqlite.
	 */
	protected void loadProjects() {
		ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this,
				android.R.layout.simple_spinner_item);
		// Projects come from the auditions table, skip rows marked 'D', and sort without regard to
		// case through upper(title).
		Cursor query = this.database
				.rawQuery(
						"select _id,title from auditions where syncStatus <> 'D' order by upper(title)",
						null);
		ListItem none = new ListItem();
		none.itemId = -1;
		none.text = "None";
		adapter.add(none);

		while (query.moveToNext())
		{
			ListItem current = new ListItem();
			current.itemId = query.getInt(0);
			current.text = query.getString(1);

			adapter.add(current);
		}

		query.close();

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		projectSpinner.setAdapter(adapter);
	}
	
	/**
	 * Retrieves the list of project status from sqlite.  Which is drawn from the iPERFORM Lists table
	 * of the attributeId = 10.
	 */
	protected void loadProjectStatuses() {
		ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this,
				android.R.layout.simple_spinner_item);
		Cursor query = this.database
				.rawQuery(
						"select _id,description from lists where attributeID = 10 order by description",
						null);
		ListItem none = new ListItem();
		none.itemId = -1;
		none.text = "None";
		adapter.add(none);

		while (query.moveToNext())
		{
			ListItem current = new ListItem();
			current.itemId = query.getInt(0);
			current.text = query.getString(1);

			adapter.add(current);
		}

		query.close();

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		auditionSpinner.setAdapter(adapter);
	}

	/**
	 * Loads an entry from the sqlite database. The id of the entry is provided
	 * through the intent extras. The id must be retrieved in the onResume method,
	 * and stored in entryId.
	 */
	protected void loadEntry() {
		// The spinners must already be filled, because selections are found by searching their
		// adapters for the stored ids.
		Cursor query = this.database
				.rawQuery("select * from register where _id = " + this.entryId,
						null);
		if (query.moveToFirst())
		{
			String type = query.getString(query.getColumnIndex("entryType"));
			String dateString = query.getString(query.getColumnIndex("tranDate"));

			// Parse out the year, month, and day.
			this.year = Integer.valueOf(dateString.substring(0, 4));
			// tranDate has the "yyyy-MM-dd HH:mm:ss" shape that save writes. A month text of "07"
			// becomes 6, because Calendar and DatePickerDialog count months from 0.
			this.month = Integer.valueOf(dateString.substring(5, 7)) - 1;
			this.day = Integer.valueOf(dateString.substring(8, 10));

			// We need to detect whether the entry is an expense or income.
			if ("I".equalsIgnoreCase(type))
			{
				// Only "I", in any case, switches to income. Any other entryType leaves
				// transactionType unchanged.
				this.transactionType = 2;
				// Set the drawable to a plus symbol instead.
				Drawable image = getResources().getDrawable(R.drawable.add);
				// setCompoundDrawables draws with the drawable's own bounds, so they must be set
				// here.
				image.setBounds(0, 0, 20, 20);

				this.typeButton.setCompoundDrawables(null, null, null, image);
				this.typeButton.setText(R.string.deposit);
				this.loadCategories();
			}

			// Shown as "M /D /YYYY" without zero padding, with the month shifted back to 1-based.
			String dateText = month + 1 + " /" + day + " /" + year;
			this.dateText.setText(dateText);

			NumberFormat format = NumberFormat.getInstance(Locale.US);
			format.setMinimumIntegerDigits(2);
			format.setGroupingUsed(false);
			// This overrides the 2 set above, so 5 formats as "5.00" and 0.5 as ".50". With
			// grouping off and a '.' in every locale, 1234.5 shows as "1234.50", which
			// Double.valueOf in save can read back.
			format.setMinimumIntegerDigits(0);
			format.setMinimumFractionDigits(2);
			format.setMaximumFractionDigits(2);

			// Select the category.
			ArrayAdapter<ListItem> adapter = (ArrayAdapter<ListItem>)this.categorySpinner.getAdapter();
			int categoryId = query.getInt(query.getColumnIndex("categoryID"));
			// If the stored id is not in the list, the spinner stays at position 0.
			for(int i = 0; i < adapter.getCount(); i++)
			{
				if(adapter.getItem(i).itemId == categoryId)
				{
					this.categorySpinner.setSelection(i);
					break;
				}
			}
			
			// Select the vendor.
			adapter = (ArrayAdapter<ListItem>)this.vendorSpinner.getAdapter();
			int vendorId = query.getInt(query.getColumnIndex("vendorID"));
			for(int i = 0; i < adapter.getCount(); i++)
			{
				if(adapter.getItem(i).itemId == vendorId)
				{
					this.vendorSpinner.setSelection(i);
					break;
				}
			}
			
			// Select the method.
			adapter = (ArrayAdapter<ListItem>)this.methodSpinner.getAdapter();
			int methodID = query.getInt(query.getColumnIndex("transTypeID"));
			for(int i = 0; i < adapter.getCount(); i++)
			{
				if(adapter.getItem(i).itemId == methodID)
				{
					this.methodSpinner.setSelection(i);
					break;
				}
			}
			
			// Select the project.
			adapter = (ArrayAdapter<ListItem>)this.projectSpinner.getAdapter();
			int projectID = query.getInt(query.getColumnIndex("projectID"));
			for(int i = 0; i < adapter.getCount(); i++)
			{
				if(adapter.getItem(i).itemId == projectID)
				{
					this.projectSpinner.setSelection(i);
					break;
				}
			}
			
			// Select the audition.
			adapter = (ArrayAdapter<ListItem>)this.auditionSpinner.getAdapter();
			// The projectStatusTypeID column drives the audition spinner, which
			// loadProjectStatuses fills.
			int auditionID = query.getInt(query.getColumnIndex("projectStatusTypeID"));
			for(int i = 0; i < adapter.getCount(); i++)
			{
				if(adapter.getItem(i).itemId == auditionID)
				{
					this.auditionSpinner.setSelection(i);
					break;
				}
			}
			
			// The amount is shown unsigned; expense or income comes from entryType.
			this.amountText.setText(format.format(query.getDouble(query.getColumnIndex("amount"))));
			this.memoText.setText(query.getString(query.getColumnIndex("memo")));
		}

		query.close();
	}
	
	/**
	 * Called once when the activity is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTitle(R.string.finances);
		Log.v("FinanceEditAcvitity", "Activity State: onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finance_edit_layout);

		// Each new screen starts as an expense.
		transactionType = 1;

		// Initialize the date to today's date.
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, as DatePickerDialog expects; the display adds 1.
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		typeButton = (Button) findViewById(R.id.typeButton);
		typeButton.setOnClickListener(new FinanceTypeToggleListener(this));

		dateText = (TextView) findViewById(R.id.datePicker);
		dateText.setOnClickListener(new FinanceDateButtonListener(this));
		String dateString = month + 1 + " /" + day + " /" + year;
		dateText.setText(dateString);

		amountText = (TextView) findViewById(R.id.amountView);
		memoText = (EditText) findViewById(R.id.memoText);

		categorySpinner = (Spinner) findViewById(R.id.categorySpinner);
		vendorSpinner = (Spinner) findViewById(R.id.vendorSpinner);
		projectSpinner = (Spinner) findViewById(R.id.projectSpinner);
		methodSpinner = (Spinner) findViewById(R.id.MethodSpinner);
		auditionSpinner = (Spinner) findViewById(R.id.auditionSpinner);

		doneButton = (Button) findViewById(R.id.doneButton);
		revertButton = (Button) findViewById(R.id.revertButton);

		// Bind the onclick listeners.
		doneButton.setOnClickListener(new FinanceSaveListener(this, this));
		revertButton.setOnClickListener(new FinanceCancelListener(this, this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		// The dialog for an id is built once and then reused, so onPrepareDialog pushes the
		// current date into it before each later showing.
		case 1:
			dialog = new DatePickerDialog(this, this.dateSetListener, this.year,
					this.month, this.day);
			break;

		}
		return dialog;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume, which opens a fresh connection every time.
		database.close();
	}

	@Override
	public void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			((DatePickerDialog) dialog).updateDate(year, month, day);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Get the writable version of the database.
		IPerformDatabaseHelper dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
		// A new helper and connection are made on each resume. The lists and the entry are loaded
		// on the first resume only, so a later one keeps the user's unsaved edits.
		this.database = dbHelper.getWritableDatabase();
		if (this.categorySpinner.getAdapter() != null)
			return;

		// Populate the category list.
		this.loadCategories();

		// Load the vendor list.
		this.loadVendors();

		// Load the project list.
		this.loadProjects();

		// Load the methods.
		this.loadMethods();
		
		// Load the project audition list.
		this.loadProjectStatuses();
		
		// Check if we are editing an existing entry. If we are, load the entry.
		Bundle extras = getIntent().getExtras();
		// This must run after the load calls above, because loadEntry selects positions in their
		// adapters.
		if (extras != null && extras.containsKey("id"))
		{
			this.entryId = extras.getInt("id");

			this.loadEntry();
		}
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
	 * Saves the expense or income to the register table.
	 */
	protected void save() {
		// Know, what is the action we are completing?
		// Adding or updating.
		int action = 'M';

		// If there is no amount, nag the user. Text without a digit, such as ".", is no amount.
		if (!amountText.getText().toString().matches(".*[0-9].*"))
		{
			// Show a dialog.
			new AlertDialog.Builder(this).setMessage("You must enter an amount")
					.setNegativeButton("OK", new FinanceDialogCancelListener(this))
					.show();
		}
		else
		{
			// If the entry id is set to default (-1). We're adding a new entry.
			if (this.entryId == -1)
			{
				// The new id is max(_id) + 1. max() always returns one row, so the else branch
				// runs only if the cursor is empty. On an empty table the value is NULL, read as
				// 0, which gives id 1.
				Cursor query = this.database.rawQuery("select max(_id) from register", null);
				
				// Generate a unique ID.
				// Find the max id of the last row we added.
				if (query.moveToFirst())
				{
					this.entryId = query.getInt(0);
					this.entryId++;
				}
				else
				{
					// No previous row was found, so start at the first id.
					this.entryId = 1;
				}
				query.close();

				// Log the event with Flurry.
				FlurryAgent.logEvent("Expenses - Added New");

				// The action code goes in the last column: 'N' for a new row, 'M' for a changed
				// one.
				action = 'N';
			}
			else
			{
				// Log the event with Flurry.
				FlurryAgent.logEvent("Expenses - Modified");

				action = 'M';
			}
			
			int categoryId = ((ListItem) categorySpinner.getSelectedItem()).itemId;
			int vendorId = ((ListItem) vendorSpinner.getSelectedItem()).itemId;
			int projectId = ((ListItem) projectSpinner.getSelectedItem()).itemId;
			int methodId = ((ListItem) methodSpinner.getSelectedItem()).itemId;
			int auditionId = ((ListItem) auditionSpinner.getSelectedItem()).itemId;
			// A null or empty memo becomes "", because bindString does not accept null.
			CharSequence memo = (memoText.getText() != null && memoText.getText().toString().length() > 0) ? memoText.getText()
					: "";

			// Get the date into a proper format.
			NumberFormat format = NumberFormat.getInstance();
			format.setMinimumIntegerDigits(2);
			format.setGroupingUsed(false);
			// Zero-padded, with a fixed noon time. Month index 6 and day 4 give "-07-04 12:00:00".
			// This matches the parsing in loadEntry and the list screen's "yyyy-MM-dd HH:mm:ss"
			// parser.
			String addDate = year + "-" + format.format(month + 1) + "-"
					+ format.format(day) + " 12:00:00";

			CharSequence amount = amountText.getText();
			format.setMinimumIntegerDigits(0);
			format.setMinimumFractionDigits(2);
			format.setMaximumFractionDigits(2);

			// The char is widened to int here and turned back into "I" or "E" when bound.
			int entryType = (this.transactionType == 2) ? 'I' : 'E';

			SQLiteStatement insert = this.database
					.compileStatement("insert or replace into register values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			insert.bindLong(1, this.entryId);
			insert.bindString(2, addDate);
			insert.bindLong(3, methodId);
			insert.bindLong(4, categoryId);
			insert.bindLong(5, projectId);
			insert.bindLong(6, auditionId);
			insert.bindLong(7, vendorId);
			insert.bindLong(8, -1);
			insert.bindLong(9, -1);
			insert.bindString(10, memo.toString());
			// Text without a digit is rejected above. Text Double.valueOf cannot read, such as
			// "1,234.50", throws NumberFormatException.
			insert.bindDouble(11, Double.valueOf(amount.toString()));
			insert.bindDouble(12, 1);
			insert.bindString(13, String.valueOf((char) entryType));
			insert.bindString(14, String.valueOf((char)action));

			insert.executeInsert();

			insert.close();

			// Go back to the list of transactions.
			finish();
		}
	}

}
