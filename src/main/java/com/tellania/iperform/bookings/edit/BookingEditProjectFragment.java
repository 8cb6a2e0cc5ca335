/*
 * Edits the project part of a booking: name, notes, five dates and two toggles, all kept in
 * BookingEditActivity's values map. onResume attaches one click listener per date field, and
 * loadValues turns the map's yyyy-MM-dd strings into MM/dd/yyyy text. onPause runs saveValues,
 * which converts them back and writes empty strings for blank dates. Each date listener sets
 * activeDateText and opens a DatePickerFragment, whose onDateSet fills that field. The field's id
 * is kept across instance state.
 */
package com.tellania.iperform.bookings.edit;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.tellania.iperform.BaseFragment;
import com.tellania.iperform.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class BookingEditProjectFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

	EditText projectText;
	EditText bookedOnText;
	EditText scriptAvailableText;
	EditText startDateText;
	EditText endDateText;
	EditText exclusiveDateText;
	EditText notesText;
	ToggleButton contractReceivedButton;
	ToggleButton exclusiveButton;
	
	/**
	 * The field onDateSet writes into. Each click listener sets it before opening the picker, and
	 * it stays null until one does. Its id is saved, so it is found again after recreation.
	 */
	EditText activeDateText;
	
	/**
	 * The date each picker opens on. onResume resets it to today and onDateSet keeps the last
	 * pick; month is 0-based.
	 */
	int year;
	int month;
	int day;
	
	/**
	 * The reference that the five click listeners pass to DatePickerFragment.newInstance.
	 */
	BookingEditProjectFragment self = this;
	
	/**
	 * Converts each date field from MM/dd/yyyy to yyyy-MM-dd, so 3/7/2024 becomes 2024-03-07, and
	 * saves text under 5 characters as "". All steps share one try. If a parse fails, the fields
	 * after it and both toggles keep their earlier map values, and the error is only logged. The
	 * method returns true in every case.
	 */
	@Override
	public boolean saveValues() {
		HashMap<String,String> bookingValues = ((BookingEditActivity) getActivity()).values;
		// Neither format sets a time zone, so both use the device zone and the calendar day is
		// kept.
		SimpleDateFormat fragmentFormat = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd");
		bookingValues.put("project", projectText.getText().toString());
		bookingValues.put("notes", notesText.getText().toString());
		try {
			String checkText = bookedOnText.getText().toString();
			if(checkText != null && checkText.length() >= 5) {
				Date bookDate = fragmentFormat.parse(checkText);
				bookingValues.put("bookdate", dbFormat.format(bookDate));
			} else {
				bookingValues.put("bookdate", "");
			}

			checkText = scriptAvailableText.getText().toString();
			if(checkText != null && checkText.length() >= 5) {
				Date scriptAvailDate = fragmentFormat.parse(checkText);
				bookingValues.put("scriptavaildate", dbFormat.format(scriptAvailDate));
			} else {
				bookingValues.put("scriptavaildate", "");
			}
			checkText = startDateText.getText().toString();
			if(checkText != null && checkText.length() >= 5) {
				Date startDate = fragmentFormat.parse(checkText);
				bookingValues.put("startdate", dbFormat.format(startDate));
			} else {
				bookingValues.put("startdate", "");
			}
			checkText = endDateText.getText().toString();
			if(checkText != null && checkText.length() >= 5) {
				Date endDate = fragmentFormat.parse(checkText);
				bookingValues.put("enddate", dbFormat.format(endDate));
			} else {
				bookingValues.put("enddate", "");
			}

			checkText = exclusiveDateText.getText().toString();
			if(checkText != null && checkText.length() >= 5) {
				Date exclusiveDate = fragmentFormat.parse(checkText);
				bookingValues.put("exclenddate", dbFormat.format(exclusiveDate));
			} else {
				bookingValues.put("exclenddate", "");
			}
			
			// Stored as "1" or "0"; loadValues treats any value above 0 as checked.
			if(contractReceivedButton.isChecked()) {
				bookingValues.put("contractreceived", "1");
			} else {
				bookingValues.put("contractreceived", "0");
			}
			
			if(exclusiveButton.isChecked()) {
				bookingValues.put("exclagreement", "1");
			} else {
				bookingValues.put("exclagreement", "0");
			}
				
			
		} catch(Exception e) {
			Log.e("BookingEditProjectFragment", "Getting Values", e);
		}
		return true;
	}

	/**
	 * The reverse of saveValues. Only map dates of at least 10 characters (a full yyyy-MM-dd) are
	 * shown; shorter ones, such as the "" that saveValues writes, leave the field as it is.
	 * Everything after the project name runs in one try, so a bad date or a missing toggle value
	 * skips the remaining fields, notes included.
	 */
	public void loadValues() {
		HashMap<String,String> bookingValues = ((BookingEditActivity) getActivity()).values;
		SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat fragmentFormat = new SimpleDateFormat("MM/dd/yyyy");

		projectText.setText(bookingValues.get("project"));
	
		try {
			if(bookingValues.get("bookdate") != null && bookingValues.get("bookdate").length() >= 10) {
				Date checkDate = dbFormat.parse(bookingValues.get("bookdate"));
				bookedOnText.setText(fragmentFormat.format(checkDate));
			}
			
			if(bookingValues.get("scriptavaildate") != null && bookingValues.get("scriptavaildate").length() >= 10) {
				Date checkDate = dbFormat.parse(bookingValues.get("scriptavaildate"));
				scriptAvailableText.setText(fragmentFormat.format(checkDate));
			}
			if(bookingValues.get("startdate") != null && bookingValues.get("startdate").length() >= 10) {
				Date checkDate = dbFormat.parse(bookingValues.get("startdate"));
				startDateText.setText(fragmentFormat.format(checkDate));
			}
			if(bookingValues.get("enddate") != null && bookingValues.get("enddate").length() >= 10) {
				Date checkDate = dbFormat.parse(bookingValues.get("enddate"));
				endDateText.setText(fragmentFormat.format(checkDate));
			}
			if(Integer.valueOf(bookingValues.get("contractreceived")) > 0) {
				contractReceivedButton.setChecked(true);
			} else {
				contractReceivedButton.setChecked(false);
			}
			if(Integer.valueOf(bookingValues.get("exclagreement")) > 0) {
				exclusiveButton.setChecked(true);
			} else {
				exclusiveButton.setChecked(false);
			}
			if(bookingValues.get("exclenddate") != null && bookingValues.get("exclenddate").length() >= 10) {
				Date checkDate = dbFormat.parse(bookingValues.get("exclenddate"));
				exclusiveDateText.setText(fragmentFormat.format(checkDate));
			}
			notesText.setText(bookingValues.get("notes"));
		} catch(Exception ex) {
			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.booking_edit_project_fragment, container, false);
		projectText = (EditText) v.findViewById(R.id.projectText);
		bookedOnText = (EditText) v.findViewById(R.id.bookedOnText);
		scriptAvailableText = (EditText) v.findViewById(R.id.scriptAvailableText);
		startDateText = (EditText) v.findViewById(R.id.startDateText);
		endDateText = (EditText) v.findViewById(R.id.endDateText);
		exclusiveDateText = (EditText) v.findViewById(R.id.exclusiveDateText);
		notesText = (EditText) v.findViewById(R.id.notesText);
		contractReceivedButton = (ToggleButton) v.findViewById(R.id.contractReceivedButton);
		exclusiveButton = (ToggleButton) v.findViewById(R.id.exclusiveButton);
		// A picker still open when the view is rebuilt, or shown again after recreation, fills the
		// field it was opened for in this view.
		if (activeDateText != null) activeDateText = (EditText) v.findViewById(activeDateText.getId());
		else if (savedInstanceState != null) activeDateText = (EditText) v.findViewById(savedInstanceState.getInt("activeDateText", View.NO_ID));
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores View.NO_ID when no date field has been chosen yet.
		outState.putInt("activeDateText", activeDateText != null ? activeDateText.getId() : View.NO_ID);
	}

	@Override
	public void onDateSet(DatePicker p, int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		String target = String.valueOf(month + 1) + "/" + String.valueOf(day) + "/" + String.valueOf(year);
		activeDateText.setText(target);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Runs on every pause, so the activity's map holds this page's edits once the page is
		// left.
		saveValues();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume restarts the pickers at today.
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);

		// Fresh listeners on each resume; each one names its own field as the active one before
		// opening the picker.
		bookedOnText.setOnClickListener(new BookedOnClickListener(this));
		scriptAvailableText.setOnClickListener(new ScriptAvailableClickListener(this));
		startDateText.setOnClickListener(new StartDateClickListener(this));
		endDateText.setOnClickListener(new EndDateClickListener(this));
		exclusiveDateText.setOnClickListener(new ExclusiveDateClickListener(this));
		// Runs last so the map, which may have changed while paused, repaints the widgets.
		loadValues();
	}
}
