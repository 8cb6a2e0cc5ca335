/*
 * Edits the booking's contact, role, union, project type, character age and character description,
 * reading from and writing to the string map held by BookingEditActivity. On each resume it opens
 * a readable database and fills three spinners from the lists table, picking rows by attribute
 * number. It fills the contact spinner from LookupUtil, then selects the stored ids;
 * restoreSelections needs all four adapters set first. On pause it copies the widget state back
 * into the map before closing the database, so the activity's save() and later resumes see the
 * edits.
 */
package com.tellania.iperform.bookings.edit;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.tellania.iperform.BaseFragment;
import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.contacts.ContactItem;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.lists.ListItem;
import com.tellania.iperform.util.LookupUtil;

import java.util.HashMap;

public class BookingDetailsFragment extends BaseFragment {

	/**
	 * Opened in onResume and closed in onPause, so it is usable only while the page is resumed.
	 */
	SQLiteDatabase database;
	
	Spinner contactsSpinner;
	Spinner roleSpinner;
	Spinner unionSpinner;
	Spinner projectTypeSpinner;
	EditText ageText;
	EditText descriptionText;

	@Override
	public boolean saveValues() {
		// Keys match bookings column names, and every value is stored as a string, because save()
		// parses them back by column type.
		HashMap values = ((BookingEditActivity) getActivity()).values;
    	values.put("charage", ageText.getText().toString());
    	values.put("chardesc", descriptionText.getText().toString());
    	// Each spinner is read through a cast of its selected item; if a spinner has no items,
    	// getSelectedItem returns null and reading its id throws.
    	values.put("contactid", String.valueOf(((ContactItem) contactsSpinner.getSelectedItem()).id));
    	values.put("roleid", String.valueOf(((ListItem) roleSpinner.getSelectedItem()).itemId));
    	values.put("unionid", String.valueOf(((ListItem) unionSpinner.getSelectedItem()).itemId));
    	values.put("projecttypeid", String.valueOf(((ListItem) projectTypeSpinner.getSelectedItem()).itemId));
    	// No check is made here, so every page flush reports success.
    	return true;
	}
	
	/**
	 * Each row of lists with attributeID 2 becomes a ListItem, with its id from _id and its text
	 * from description, in description order; an empty result leaves the spinner with no items.
	 */
	protected void loadUnionSpinner()
    {
		ArrayAdapter<ListItem> lookupAdapter = new ArrayAdapter<ListItem>(getActivity(),android.R.layout.simple_spinner_item);
    	Cursor result = database.rawQuery("select _id,description from lists where attributeID = 2 order by description", null);    		
		
    	// moveToNext starts before the first row, so the loop visits every row once and stops at
    	// the end.
    	while (result.moveToNext() == true)
    	{
    		ListItem item = new ListItem();
    		
    		item.itemId = result.getInt(0);
    		item.text = result.getString(1);
    		
    		lookupAdapter.add(item);    		
    	}
    	
    	lookupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unionSpinner.setAdapter(lookupAdapter);
		// The ListItems already hold their own copies of the id and text, so closing the cursor
		// after the adapter is set does not affect them.
		result.close();
    	
    }
	
	/**
	 * Same steps as loadUnionSpinner, with attributeID 13 and roleSpinner.
	 */
	protected void loadRoleSpinner()
    {
		ArrayAdapter<ListItem> lookupAdapter = new ArrayAdapter<ListItem>(getActivity(),android.R.layout.simple_spinner_item);
    	Cursor result = database.rawQuery("select _id,description from lists where attributeID = 13 order by description", null);    		
		
    	while (result.moveToNext() == true)
    	{
    		ListItem item = new ListItem();
    		
    		item.itemId = result.getInt(0);
    		item.text = result.getString(1);
    		
    		lookupAdapter.add(item);    		
    	}
    	
    	lookupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		roleSpinner.setAdapter(lookupAdapter);
		result.close();
    	
    }
	
	/**
	 * Same steps as loadUnionSpinner, with attributeID 3 and projectTypeSpinner.
	 */
	protected void loadProjectTypeSpinner()
    {
		ArrayAdapter<ListItem> lookupAdapter = new ArrayAdapter<ListItem>(getActivity(),android.R.layout.simple_spinner_item);
    	Cursor result = database.rawQuery("select _id,description from lists where attributeID = 3 order by description", null);    		
		
    	while (result.moveToNext() == true)
    	{
    		ListItem item = new ListItem();
    		
    		item.itemId = result.getInt(0);
    		item.text = result.getString(1);
    		
    		lookupAdapter.add(item);    		
    	}
    	
    	lookupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		projectTypeSpinner.setAdapter(lookupAdapter);
		result.close();
    	
    }
	
	protected void loadContactSpinner()
    {
    	// The items must be ContactItem objects, since saveValues and restoreSelections cast them
    	// to read their id.
    	ArrayAdapter names = LookupUtil.createContactAdapter(database, getActivity(), true);
    	names.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		contactsSpinner.setAdapter(names);
    }
	
	/**
	 * For each spinner the stored id is parsed and the adapter is searched in order, and the first
	 * item with that id is selected. If nothing matches, the selection the spinner got when its
	 * adapter was set stays. For example, a new booking's defaults give "-1" for these ids unless
	 * an audition supplied them, so no item matches. A missing key or a non-integer value makes
	 * Integer.valueOf throw.
	 */
	public void restoreSelections()
	{
		HashMap values = ((BookingEditActivity) getActivity()).values;
			
    	int selectId = Integer.valueOf((String) values.get("contactid"));
		
		ArrayAdapter adapter = (ArrayAdapter) contactsSpinner.getAdapter();
		
		for (int i = 0; i < adapter.getCount(); i++)
		{
			if (((ContactItem) adapter.getItem(i)).id == selectId)
			{
				contactsSpinner.setSelection(i);
				break;
			}
		}
		
		selectId = Integer.valueOf((String) values.get("roleid"));
		
		adapter = (ArrayAdapter) roleSpinner.getAdapter();
		
		for (int i = 0; i < adapter.getCount(); i++)
		{
			if (((ListItem) adapter.getItem(i)).itemId == selectId)
			{
				roleSpinner.setSelection(i);
				break;
			}
		}
		
		selectId = Integer.valueOf((String) values.get("unionid"));
		
		adapter = (ArrayAdapter) unionSpinner.getAdapter();
		
		for (int i = 0; i < adapter.getCount(); i++)
		{
			if (((ListItem) adapter.getItem(i)).itemId == selectId)
			{
				unionSpinner.setSelection(i);
				break;
			}
		}
		
		selectId = Integer.valueOf((String) values.get("projecttypeid"));
		
		adapter = (ArrayAdapter) projectTypeSpinner.getAdapter();
		
		for (int i = 0; i < adapter.getCount(); i++)
		{
			if (((ListItem) adapter.getItem(i)).itemId == selectId)
			{
				projectTypeSpinner.setSelection(i);
				break;
			}
		}
		
		// The text fields take the stored strings directly, with no parsing.
		ageText.setText((String) values.get("charage") );
		descriptionText.setText((String) values.get("chardesc"));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  
	  // attachToRoot is false because the fragment manager adds the returned view to the container
	  // itself.
	  View rootView = inflater.inflate(R.layout.booking_edit_details_fragment, container, false);
	  
	  contactsSpinner = (Spinner) rootView.findViewById(R.id.contactsSpinner);
	  roleSpinner = (Spinner) rootView.findViewById(R.id.roleSpinner);
	  unionSpinner = (Spinner) rootView.findViewById(R.id.unionSpinner);
	  projectTypeSpinner = (Spinner) rootView.findViewById(R.id.projectTypeSpinner);
	  ageText = (EditText) rootView.findViewById(R.id.ageText);
	  descriptionText = (EditText) rootView.findViewById(R.id.descriptionText);
	  
	  return rootView;
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    // Runs while the widgets are still bound, so the map holds the page's edits when another
	    // tab or save() reads it.
	    saveValues();
	    database.close();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    
        // Uses the same database file as BookingEditActivity, opened through the application
        // context.
        IPerformDatabaseHelper dbHelper = new IPerformDatabaseHelper(IPerformApplication.getAppContext(),"iperf.db");
		database = dbHelper.getReadableDatabase();
		
		loadUnionSpinner();
		loadRoleSpinner();
		loadProjectTypeSpinner();
		loadContactSpinner();
		
		// Must follow the four loads, because it searches the adapters they set.
		restoreSelections();
	}
	
}
