/*
 * Edits the payment part of a booking held by BookingEditActivity: the payment type, five break
 * choices with five amounts, and the pay expected date. On each resume the fragment opens the
 * database and fills the spinners from the lists table. loadValues then copies the activity's
 * values map and calendarEvents list into the widgets. On each pause saveValues writes them back
 * and the database is closed. The pay expected date is not kept in the values map but as a
 * calendar event titled "O". PaymentDateClickListener opens the picker, and onDateSet puts the
 * result in the field.
 */
package com.tellania.iperform.bookings.edit;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.tellania.iperform.BaseFragment;
import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.lists.ListItem;
import com.tellania.iperform.model.CalendarEvent;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class BookingEditPaymentFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

	/**
	 * Opened in onResume and closed in onPause, so the spinner loaders only run between the two.
	 */
	SQLiteDatabase db;
	Spinner paymentTypeSpinner;
	Spinner break1Spinner;
	Spinner break2Spinner;
	Spinner break3Spinner;
	Spinner break4Spinner;
	Spinner break5Spinner;
	EditText amount1Text;
	EditText amount2Text;
	EditText amount3Text;
	EditText amount4Text;
	EditText amount5Text;
	EditText payExpectedDate;

	/**
	 * The date the picker opens on: today after onResume, then the last date chosen in onDateSet.
	 * month is 0-based, as in Calendar.
	 */
	int year;
	int month;
	int day;
	
	/**
	 * Handed to DatePickerFragment.newInstance by PaymentDateClickListener.
	 */
	BookingEditPaymentFragment self = this;
	
	/**
	 * Gives one spinner a fresh adapter of ListItems from the lists rows with attributeID 18,
	 * sorted by description. Each row's _id becomes itemId, which selectItem and saveValues match
	 * on. onResume calls this once per break spinner, so each spinner has its own adapter and its
	 * own selection.
	 */
	protected void loadBreakOptions(Spinner target) {
		ArrayAdapter<ListItem> list = new ArrayAdapter<ListItem>(getActivity(),android.R.layout.simple_spinner_item);
		String query = "select _id,description from lists where attributeID = 18 order by description";
		Cursor c = db.rawQuery(query,null);
		while(c.moveToNext()) {
			ListItem item = new ListItem();
			item.itemId = c.getInt(0);
			item.text = c.getString(1);
			list.add(item);
		}

		list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		target.setAdapter(list);
		
		c.close();
		
	}

	/**
	 * Scans the adapter and selects the first entry whose itemId equals toSelect. If no entry
	 * matches, the spinner keeps whatever it showed before.
	 */
	void selectItem(Spinner target, int toSelect) {
		ArrayAdapter adapter = (ArrayAdapter) target.getAdapter();
		for(int i = 0; i < adapter.getCount(); i++) {
			ListItem item = (ListItem) adapter.getItem(i);
			if(item.itemId == toSelect) {
				target.setSelection(i);
				break;
			}
		}
	}

	/**
	 * The amount shown or typed in the locale's "0.00" form, as the plain number that loadValues and
	 * save() read with Double.valueOf. An empty field is 0.00, the new booking default.
	 */
	String plainAmount(EditText amountText) {
		// parse returns a Long for whole values, so "12.00" comes back as "12" and "1234.50" as
		// "1234.5". Parsing stops at the first character that does not fit, so "12abc" gives "12",
		// and text with no leading number gives "0.00".
		Number amount = new DecimalFormat("0.00").parse(amountText.getText().toString(), new ParsePosition(0));
		return amount == null ? "0.00" : amount.toString();
	}

	@Override
	public boolean saveValues() {
		// Both collections belong to the activity and are changed in place, so the other pages of
		// the edit screen see the result.
		HashMap<String,String> bookingValues = ((BookingEditActivity) getActivity()).values;
		ArrayList<CalendarEvent> schedules = ((BookingEditActivity) getActivity()).calendarEvents;
		// Each spinner stores the itemId of its selected ListItem as a decimal string, which
		// loadValues reads back with Integer.valueOf.
		bookingValues.put("paytype", String.valueOf(((ListItem) paymentTypeSpinner.getSelectedItem()).itemId));
		bookingValues.put("break1", String.valueOf(((ListItem) break1Spinner.getSelectedItem()).itemId));
		bookingValues.put("break2", String.valueOf(((ListItem) break2Spinner.getSelectedItem()).itemId));
		bookingValues.put("break3", String.valueOf(((ListItem) break3Spinner.getSelectedItem()).itemId));
		bookingValues.put("break4", String.valueOf(((ListItem) break4Spinner.getSelectedItem()).itemId));
		bookingValues.put("break5", String.valueOf(((ListItem) break5Spinner.getSelectedItem()).itemId));
		bookingValues.put("amt1", plainAmount(amount1Text));
		bookingValues.put("amt2", plainAmount(amount2Text));
		bookingValues.put("amt3", plainAmount(amount3Text));
		bookingValues.put("amt4", plainAmount(amount4Text));
		bookingValues.put("amt5", plainAmount(amount5Text));
		// Removes the first "O" event before the new one is added, so saving twice does not stack
		// pay dates. The break right after remove stops the for-each loop before it moves on over
		// the changed list. With no date entered, the event is only removed.
		for(CalendarEvent co: schedules) {
			if(co.title.equalsIgnoreCase("O")) {
				schedules.remove(co);
				break;
			}
		}
		String payText = payExpectedDate.getText().toString();
		// Text under 5 characters counts as no date. Text that fails the MM/dd/yyyy parse is
		// logged and leaves no "O" event, because add comes after both parses.
		if(payText != null && payText.length() >= 5) {
			SimpleDateFormat fragmentFormat = new SimpleDateFormat("MM/dd/yyyy");
			CalendarEvent co = new CalendarEvent();
			co.title = "O";
			try {
				co.startDate = fragmentFormat.parse(payText);
				// Start and end are the same instant, midnight of the chosen day in the device
				// time zone, so ScheduleAdapter shows "from 12:00 AM to 12:00 AM".
				co.endDate = fragmentFormat.parse(payText);
				schedules.add(co);
			} catch(Exception e) {
				Log.e("BookingEditPaymentFragment", "Formatting pay expected date", e);
			}
		}
		return true;
	}

	/**
	 * Same pattern as loadBreakOptions, for the payment type spinner with attributeID 4.
	 */
	protected void loadPaymentTypes() {
		ArrayAdapter<ListItem> list = new ArrayAdapter<ListItem>(getActivity(),android.R.layout.simple_spinner_item);
		String query = "select _id,description from lists where attributeID = 4 order by description";
		Cursor c = db.rawQuery(query,null);
		while(c.moveToNext()) {
			ListItem item = new ListItem();
			item.itemId = c.getInt(0);
			item.text = c.getString(1);
			list.add(item);
		}

		list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		paymentTypeSpinner.setAdapter(list);
		
		c.close();
		
	}
	
	/**
	 * The spinners must already be filled, since selectItem searches their adapters; onResume
	 * calls this last. Each key must hold numeric text, or Integer.valueOf and Double.valueOf
	 * throw.
	 */
	void loadValues() {
		HashMap<String,String> bookingValues = ((BookingEditActivity) getActivity()).values;
		ArrayList<CalendarEvent> schedules = ((BookingEditActivity) getActivity()).calendarEvents;
		// Amounts show without grouping, 1234.5 as 1234.50 and -42 as -42.00 (with the locale's
		// decimal mark); saveValues turns them back into the plain numbers that save() reads.
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd");
		dbFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// same format that saveValues() parses the pay expected date with
		SimpleDateFormat fragmentFormat = new SimpleDateFormat("MM/dd/yyyy");

		selectItem(paymentTypeSpinner,Integer.valueOf(bookingValues.get("paytype")));
		selectItem(break1Spinner,Integer.valueOf(bookingValues.get("break1")));
		selectItem(break2Spinner,Integer.valueOf(bookingValues.get("break2")));
		selectItem(break3Spinner,Integer.valueOf(bookingValues.get("break3")));
		selectItem(break4Spinner,Integer.valueOf(bookingValues.get("break4")));
		selectItem(break5Spinner,Integer.valueOf(bookingValues.get("break5")));
		amount1Text.setText(decimalFormat.format(Double.valueOf(bookingValues.get("amt1"))));
		amount2Text.setText(decimalFormat.format(Double.valueOf(bookingValues.get("amt2"))));
		amount3Text.setText(decimalFormat.format(Double.valueOf(bookingValues.get("amt3"))));
		amount4Text.setText(decimalFormat.format(Double.valueOf(bookingValues.get("amt4"))));
		amount5Text.setText(decimalFormat.format(Double.valueOf(bookingValues.get("amt5"))));
		// Shows the first "O" event's start date zero padded, so 3/7/2024 picked in onDateSet
		// comes back as 03/07/2024. Without such an event the field keeps its current text.
		for(CalendarEvent co: schedules) {
			if(co.title.equalsIgnoreCase("O")) {
				payExpectedDate.setText(fragmentFormat.format(co.startDate));
				break;
			}
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		// Only looks up the views here; loading waits for onResume, which needs the database.
		View v = inflater.inflate(R.layout.booking_edit_payment_fragment, container, false);
		paymentTypeSpinner = (Spinner) v.findViewById(R.id.paymentTypeSpinner);
		break1Spinner = (Spinner) v.findViewById(R.id.break1Spinner);
		break2Spinner = (Spinner) v.findViewById(R.id.break2Spinner);
		break3Spinner = (Spinner) v.findViewById(R.id.break3Spinner);
		break4Spinner = (Spinner) v.findViewById(R.id.break4Spinner);
		break5Spinner = (Spinner) v.findViewById(R.id.break5Spinner);
		amount1Text = (EditText) v.findViewById(R.id.amt1Text);
		amount2Text = (EditText) v.findViewById(R.id.amt2Text);
		amount3Text = (EditText) v.findViewById(R.id.amt3Text);
		amount4Text = (EditText) v.findViewById(R.id.amt4Text);
		amount5Text = (EditText) v.findViewById(R.id.amt5Text);
		payExpectedDate = (EditText) v.findViewById(R.id.payExpectedDate);

		return v;
	}

	/**
	 * month arrives 0-based, so 1 is added. The fields are not zero padded: March 7 2024 gives
	 * 3/7/2024, which the MM/dd/yyyy parse in saveValues still accepts.
	 */
	@Override
	public void onDateSet(DatePicker p, int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		String target = String.valueOf(month + 1) + "/" + String.valueOf(day) + "/" + String.valueOf(year);
		payExpectedDate.setText(target);

	}


	@Override
	public void onPause() {
		super.onPause();
		// Runs on every pause, so leaving this page hands its edits to the activity.
		saveValues();
		db.close();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new helper and database handle on each resume, matched by the close in onPause.
		IPerformDatabaseHelper dbHelper = new IPerformDatabaseHelper(IPerformApplication.getAppContext(),"iperf.db");
		db = dbHelper.getReadableDatabase();
		// Resets the picker's start to today on every resume, dropping a date picked earlier.
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);

		loadPaymentTypes();
		loadBreakOptions(break1Spinner);
		loadBreakOptions(break2Spinner);
		loadBreakOptions(break3Spinner);
		loadBreakOptions(break4Spinner);
		loadBreakOptions(break5Spinner);
		payExpectedDate.setOnClickListener(new PaymentDateClickListener(this));
		loadValues();
	}
}
