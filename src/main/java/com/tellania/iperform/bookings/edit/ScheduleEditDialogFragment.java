/*
 * Dialog that creates or edits one schedule entry, a CalendarEvent with date, start and end time,
 * description, type and reminder, and writes it into a list of entries passed in its arguments.
 * The first onResume fills the form from the current time, then from the passed entry if there is
 * one, and attaches the click listeners. The date and time pickers those listeners open are handed
 * this fragment, and its onDateSet and onTimeSet update the fields and the stored values that seed
 * the next picker. onTimeSet refuses an end time earlier than the start time. save() copies the
 * form into the entry, puts it back into the list and dismisses, and each dismissal sends an empty
 * message to the handler given at construction.
 */
package com.tellania.iperform.bookings.edit;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.tellania.iperform.R;
import com.tellania.iperform.lists.ListItem;
import com.tellania.iperform.model.CalendarEvent;
import com.tellania.iperform.util.LookupUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleEditDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
	
	/**
	 * Told when the dialog is dismissed; null after the no-argument constructor, and then no
	 * message is sent.
	 */
	private Handler handler = null;
	/**
	 * Requested orientation the activity had before onCreate locked it; onDestroy puts it back.
	 */
	int savedOrientation;
	EditText dateField;
	int dayOfMonth;
	EditText descriptionField;
	EditText fromTimeField;
	Spinner reminderSpinner;
	Button saveButton;
	/**
	 * year, month and dayOfMonth hold the date last put in the date field, with month zero-based
	 * as in Calendar; DateClickListener seeds the picker with them.
	 */
	int year;
	int month;
	EditText toTimeField;
	Spinner typeSpinner;
	/**
	 * Hour (0-23) and minute of the last time set; both time pickers are seeded from this one
	 * pair.
	 */
	int hourOfDay;
	int minute;
	/**
	 * Field the next onTimeSet writes into; the from- and to-time click listeners set it just
	 * before they open a picker.
	 */
	EditText activeTimeField;
	/**
	 * Entry being edited, from the "co" argument; null for a new entry until save() creates one.
	 */
	CalendarEvent booking = null;
	/**
	 * Entries from the "list" argument; without it save() changes nothing and only dismisses.
	 */
	ArrayList bookings = null;
	/**
	 * Always this object; the click listeners pass it to the pickers as the callback.
	 */
	ScheduleEditDialogFragment self;
	
	
	/**
	 * Takes the handler to notify on dismissal, which may be null.
	 */
	ScheduleEditDialogFragment(Handler handler) {
		super();
		this.self = this;
		this.handler = handler;
	}

	/**
	 * Used when the system re-creates the dialog with its activity; no handler is told then.
	 */
	public ScheduleEditDialogFragment() {
		this(null);
	}
	
	/**
	 * Fills the reminder spinner with 13 items whose itemId equals their position, so "None" is id
	 * 0 and "1 Week Before" is id 12. save() stores that id in booking.status and onResume matches
	 * it to reselect. The loop runs over reminderIds.length, so both arrays must stay the same
	 * length.
	 */
	protected void populateReminders() {
		ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(getActivity(), android.R.layout.simple_spinner_item);
		int reminderIds[] = new int[13];
		// Entry 0 keeps Java's default of 0 and pairs with "None".
		reminderIds[1] = 1;
		reminderIds[2] = 2;
		reminderIds[3] = 3;
		reminderIds[4] = 4;
		reminderIds[5] = 5;
		reminderIds[6] = 6;
		reminderIds[7] = 7;
		reminderIds[8] = 8;
		reminderIds[9] = 9;
		reminderIds[10] = 10;
		reminderIds[11] = 11;
		reminderIds[12] = 12;

		String reminderText[] = {
				"None",
				"5 Minutes Before",
				"10 Minutes Before",
				"15 Minutes Before",
				"30 Minutes Before",
				"45 Minutes Before",
				"1 Hour Before",
				"2 Hours Before",
				"5 Hours Before",
				"15 Hours Before",
				"1 Day Before",
				"2 Days Before",
				"1 Week Before"};
		
		for (int reminderCounter = 0; reminderCounter < reminderIds.length; reminderCounter++) {
			ListItem aReminder = new ListItem();
			aReminder.itemId = reminderIds[reminderCounter];
			aReminder.text = reminderText[reminderCounter];
			adapter.add(aReminder);
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		reminderSpinner.setAdapter(adapter);
	}
	
	/**
	 * Fills the type spinner with eight items, each holding a one-letter code in subtitle and a
	 * localized label in text. save() stores the code in booking.title, and onResume selects the
	 * item whose code equals it. The loop bound of 8 must match both arrays.
	 */
	protected void populateTypes() {
		ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(getActivity(), android.R.layout.simple_spinner_item);
		
		String codes[] = {
				"G",
				"H",
				"I",
				"J",
				"K",
				"L",
				"N",
				"O"};
		String labels[] = {
				getString(R.string.table_read),
				getString(R.string.rehearsal),
				getString(R.string.fitting),
				getString(R.string.call_time),
				getString(R.string.wrap_party),
				getString(R.string.screening),
				getString(R.string.air_date),
				getString(R.string.pay_expected)};
		
		for (int counter = 0; counter < 8; counter++) {
			ListItem aListItem = new ListItem();
			aListItem.subtitle = codes[counter];
			// itemId is only the position here; the code, not the id, identifies the type.
			aListItem.itemId = counter;
			aListItem.text = labels[counter];
			adapter.add(aListItem);
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate so the style is in place before the dialog is built.
		setStyle( STYLE_NORMAL, android.R.style.Theme_Holo_Light);
		// With a "co" entry an existing entry is edited; without one the form starts as a new
		// entry.
		if (getArguments() != null) {
			if (getArguments().containsKey("co")) {
				booking = (CalendarEvent) getArguments().getSerializable("co");
			}
		}
		if (getArguments() != null) {
			if (getArguments().containsKey("list")) {
				bookings = (ArrayList) getArguments().getSerializable("list");
			}
		}
		
		// Locks the activity to its current orientation while the dialog is open. onDestroy restores
		// the request saved here.
		savedOrientation = getActivity().getRequestedOrientation();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			// An orientation that is neither landscape nor portrait turns sensor-driven rotation
			// off instead.
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are only looked up here; they are filled and wired on the first onResume.
		View rootView = inflater.inflate(R.layout.booking_edit_schedule_layout, container, false);

		dateField = (EditText) rootView.findViewById(R.id.dateView);

		fromTimeField = (EditText) rootView.findViewById(R.id.fromTimeView);
		toTimeField = (EditText) rootView.findViewById(R.id.toTimeView);

		descriptionField = (EditText) rootView.findViewById(R.id.descriptionText);

		typeSpinner = (Spinner) rootView.findViewById(R.id.typeSpinner);
		reminderSpinner = (Spinner) rootView.findViewById(R.id.reminderSpinner);

		saveButton = (Button) rootView.findViewById(R.id.saveButton);
		// A time picker still open when the view is rebuilt, or shown again after recreation,
		// fills the field it was opened for in this view.
		if (activeTimeField != null) activeTimeField = (EditText) rootView.findViewById(activeTimeField.getId());
		else if (savedInstanceState != null) activeTimeField = (EditText) rootView.findViewById(savedInstanceState.getInt("activeTimeField", View.NO_ID));
		
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The field's view id, or NO_ID when no time picker has been opened; onCreateView looks
		// the field up again by this id.
		outState.putInt("activeTimeField", activeTimeField != null ? activeTimeField.getId() : View.NO_ID);
	}
	
	/**
	 * Writes the picked date into the date field as unpadded M/d/yyyy and stores it, so the next
	 * date picker is seeded with it.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// month arrives zero-based: month 0 and day 7 display as "1/7/" followed by the year.
		StringBuilder dateBuilder = new StringBuilder().append(month + 1)
				.append("/").append(day).append("/").append(year);
		dateField.setText(dateBuilder);
		this.year = year;
		this.month = month;
		this.dayOfMonth = day;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal, including the one save() makes, so the handler gets message 0
		// whether or not anything was saved.
		super.onDismiss(dialog);
		if (handler != null){
			handler.sendEmptyMessage(0);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Restores the orientation request saved in onCreate.
		getActivity().setRequestedOrientation(savedOrientation);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// getDialog() is null when the fragment is shown as an embedded view instead of a dialog.
		if (getDialog() != null) {
			getDialog().setTitle("Schedule");
		}
		// Fields filled on an earlier resume hold the user's picks: keep them.
		if (typeSpinner.getAdapter() != null) return;
		// Used only when booking is set, to show its start in the same form that save() parses
		// back.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		dateFormat.setTimeZone(TimeZone.getDefault());
		// The time texts carry English am/pm markers, so they are formatted and parsed in US form.
		SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
		timeFormat.setTimeZone(TimeZone.getDefault());

		// On the first resume the fields and both spinners are built from the current time. After
		// that they are overwritten from booking if one is set.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

		// These seed both time pickers, even when booking later overwrites the fields' text.
		hourOfDay = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);

		StringBuilder dateBuilder = new StringBuilder().append(month + 1)
				.append("/").append(dayOfMonth).append("/").append(year);
		dateField.setText(dateBuilder);

		String meridian = "am";

		// Converts the 24-hour value to 12-hour: 0 becomes 12 am, 12 stays 12 pm, 15 becomes 3 pm.
		int fromTime = hourOfDay;

		if (fromTime >= 12) {
			meridian = "pm";
		}
		if (fromTime > 12) {
			fromTime -= 12;
		} else if (fromTime == 0) {
			fromTime = 12;
		}
		StringBuilder fromHours = new StringBuilder().append(fromTime);
		StringBuilder fromMinutes = new StringBuilder().append(
				LookupUtil.formatTwoDigits(minute)).append(" ").append(meridian);

		StringBuilder timeBuilder = new StringBuilder().append(fromHours)
				.append(":").append(fromMinutes);

		fromTimeField.setText(timeBuilder);

		// End time defaults to one hour after the start; at 23:40 this rolls past midnight, giving
		// end hour 0, shown as 12:40 am.
		c.add(Calendar.HOUR_OF_DAY, 1);

		// The end time uses the same 12-hour format as the start time
		int toTime = c.get(Calendar.HOUR_OF_DAY);
		String toMeridian = toTime >= 12 ? "pm" : "am";
		if (toTime > 12) {
			toTime -= 12;
		} else if (toTime == 0) {
			toTime = 12;
		}

		StringBuilder toHours = new StringBuilder().append(toTime);
		StringBuilder toMinutes = new StringBuilder().append(
				LookupUtil.formatTwoDigits(minute)).append(" ").append(toMeridian);

		StringBuilder toTimeBuilder = new StringBuilder().append(toHours)
		.append(":").append(toMinutes);
		toTimeField.setText(toTimeBuilder);

		// Listeners are attached once per view, on its first resume, since later resumes return
		// early above.
		saveButton.setOnClickListener(new SaveClickListener(this));
		dateField.setOnClickListener(new DateClickListener(this));
		fromTimeField.setOnClickListener(new FromTimeClickListener(this));

		toTimeField.setOnClickListener(new ToTimeClickListener(this));
		populateReminders();
		populateTypes();

		// Entry values replace the defaults. The type is found by its code in booking.title and
		// the reminder by its id in booking.status; with no match a spinner stays on its first
		// item.
		if (booking != null) {
			descriptionField.setText(booking.notes);
			dateField.setText(dateFormat.format(booking.startDate));
			fromTimeField.setText(timeFormat.format(booking.startDate));
			toTimeField.setText(timeFormat.format(booking.endDate));
			ArrayAdapter<ListItem> typeAdapter = (ArrayAdapter<ListItem>) typeSpinner.getAdapter();
			for (int typeCounter = 0; typeCounter < typeAdapter.getCount(); typeCounter++) {
				ListItem aListItem = typeAdapter.getItem(typeCounter);
				if (aListItem.subtitle.compareTo(booking.title) == 0) {
					typeSpinner.setSelection(typeCounter);
					break;
				}
			}
			ArrayAdapter<ListItem> reminderAdapter = (ArrayAdapter<ListItem>) reminderSpinner.getAdapter();
			for (int reminderCounter = 0; reminderCounter < reminderAdapter.getCount(); reminderCounter++) {
				ListItem reminderItem = reminderAdapter.getItem(reminderCounter);
				if (reminderItem.itemId == booking.status) {
					reminderSpinner.setSelection(reminderCounter);
					break;
				}
			}
		}
	}
	
	/**
	 * Formats the picked time as 12-hour text and checks it against the other time on the shown
	 * date. It writes the text into activeTimeField unless the end would come before the start.
	 */
	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		// Stored before the check, so the next picker is seeded with this pick even when it is
		// refused.
		hourOfDay = hour;
		this.minute = minute;

		String meridian = "AM";

		int endHour = hour;

		if (endHour >= 12) {
			meridian = "PM";
		}
		if (endHour > 12) {
			endHour -= 12;
		} else if (endHour == 0) {
			endHour = 12;
		}

		StringBuilder timeBuilder = new StringBuilder().append(endHour)
				.append(":").append(LookupUtil.formatTwoDigits(minute)).append(" ")
				.append(meridian);

		// The check runs when an end time is picked, or when a start time is picked while both
		// fields have text. A start pick with an empty end field is written without a check.
		if (activeTimeField == toTimeField
				|| (fromTimeField.getText().length() > 0 && toTimeField
				.getText().length() > 0)) {
			SimpleDateFormat simpleDate = new SimpleDateFormat(
					"MM/dd/yyyy hh:mm a", Locale.US);
			try {
				Date fromDate = null;
				Date toDate = null;
				// The new time stands in for the side being picked; the other side comes from its
				// field's text, and both use the date field's date.
				if (activeTimeField == toTimeField) {
					fromDate = simpleDate.parse(new StringBuilder()
							.append(dateField.getText().toString()).append(" ")
							.append(fromTimeField.getText().toString())
							.toString());
					toDate = simpleDate.parse(new StringBuilder()
							.append(dateField.getText().toString()).append(" ")
							.append(timeBuilder).toString());
				} else {
					fromDate = simpleDate.parse(new StringBuilder()
							.append(dateField.getText().toString()).append(" ")
							.append(timeBuilder).toString());
					toDate = simpleDate.parse(new StringBuilder()
							.append(dateField.getText().toString()).append(" ")
							.append(toTimeField.getText().toString())
							.toString());
				}
				// before is strict, so equal times pass. A start of 10:00 AM and a picked end of
				// 9:30 AM shows the alert and leaves the end field unchanged.
				if (toDate.before(fromDate)) {
					AlertDialog.Builder myBuilder = new AlertDialog.Builder(
							getActivity());
					myBuilder
					.setMessage(
							"The end time must be later than the start time")
							.setNegativeButton("OK",
									new EndTimeErrorOkListener(this)).show();
					return;
				}
			} catch (ParseException e) {
				Log.e("ScheduleEditDialogFragment", "Parsing Time", e);
			}
		}

		// activeTimeField must already be set by a click listener or restored in onCreateView.
		activeTimeField.setText(timeBuilder);

	}
	
	/**
	 * Copies the form into booking and puts it back into bookings, then always dismisses, which
	 * notifies the handler.
	 */
	void save() {
		SimpleDateFormat simpleDate = new SimpleDateFormat(
				"MM/dd/yyyy hh:mm a", Locale.US);
		simpleDate.setTimeZone(TimeZone.getDefault());
		if (bookings != null) {
			if (booking != null) {
				// An edited entry is taken out first and re-added once its fields are overwritten,
				// so it ends up at the end of the list.
				bookings.remove(booking);
			} else {
				// A new entry is created only when there is a list to add it to.
				booking = new CalendarEvent();
			}
			try {
				booking.notes = descriptionField.getText().toString();
				booking.startDate = simpleDate.parse(new StringBuilder()
						.append(dateField.getText().toString()).append(" ")
						.append(fromTimeField.getText().toString())
						.toString());
				booking.endDate = simpleDate.parse(new StringBuilder()
						.append(dateField.getText().toString()).append(" ")
						.append(toTimeField.getText().toString()).toString());
				// Reminder id and type code are read from the selected items, the reverse of the
				// matching in onResume.
				ListItem aListItem = (ListItem) reminderSpinner.getSelectedItem();
				booking.status = aListItem.itemId;
				aListItem = (ListItem) typeSpinner.getSelectedItem();
				booking.title = aListItem.subtitle;
			} catch (Exception e) {
				Log.e("ScheduleEditDialogFragment", "Getting values", e);
			}
			// An entry whose dates did not parse is not added.
			if (booking.startDate != null && booking.endDate != null) bookings.add(booking);
		} 
		dismiss();
	}
}
