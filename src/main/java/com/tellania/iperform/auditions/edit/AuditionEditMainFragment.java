/*
 * Edits the main details of an audition, copying them between the screen and the values map held
 * by AuditionEditActivity. Each onResume opens the database, binds the views, attaches click
 * listeners, fills both spinners from the lists table and then calls loadFields, which needs those
 * adapters to select stored ids. A click listener records its field in pendingDatePicker or
 * pendingTimePicker and opens a picker. The result comes back through onDateSet, onTimeSet or
 * saveEvent and is formatted into that field, with start and end order checked for dates and
 * times. onPause writes everything back with saveValues and closes the database.
 */
package com.tellania.iperform.auditions.edit;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.TimePicker;

import com.tellania.iperform.BaseFragment;
import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.callback.CalendarEventCallback;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.lists.ListItem;
import com.tellania.iperform.util.LookupUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 *  Class to handle the first page of Audition Editing
 */
public class AuditionEditMainFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, CalendarEventCallback {

    //  scratch variables
    EditText pendingDatePicker;
    /**
     * The field the next onTimeSet writes into; TimeClickListener sets it to the start time field
     * before opening the picker. pendingDatePicker above does the same for onDateSet. Both stay
     * null until a field is tapped or onResume rebinds them from the saved ids.
     */
    EditText pendingTimePicker = null;
    /**
     * The ids of the pending fields, kept so that a picker shown again after recreation fills the
     * field it was opened for.
     */
    int pendingDateId = View.NO_ID, pendingTimeId = View.NO_ID;
    /**
     * The fragment itself, which the click listeners pass to the picker and callback dialogs as
     * the receiver of their results.
     */
    AuditionEditMainFragment self = this;
    /**
     * Seeds for the date and time pickers. They are reset to the current moment on every onResume,
     * then overwritten by each accepted date in onDateSet and by every chosen time in onTimeSet,
     * even a time that is later rejected.
     */
    int year, month, day, hour, minute;

    //  User interface objects
    EditText titleText, startDatePicker, startTimePicker, endTimePicker, shootStartPicker;
    EditText shootEndPicker, callbackPicker, locationText, street1Text, street2Text, cityText;
    EditText stateText, zipText, ageText, descriptionText;
    Spinner projectSpinner, roleSpinner;
    /**
     * Open only between onResume and onPause; onPause closes it and sets it to null, so the
     * spinner loaders can run only while the fragment is resumed.
     */
    private SQLiteDatabase database;

    //  Interface Methods
    @Override
    public void done() {
        //  no op
    }

    /**
     * Shows a CalendarEventCallback result in the callback field as month/day/year, two spaces,
     * then hour:minutes and am or pm. The marker comes from hourOfDay while the digits come from
     * hour, so hour is expected already in 12-hour form. month is zero-based, so month 0, day 7
     * and minute 5 with hourOfDay below 12 give "1/7/<year>  <hour>:05 am". The remaining
     * arguments are not used.
     */
    @Override
    public void saveEvent(Calendar startDate, Date endDate, int year, String recurrenceSpec, String selectedDays, int month, int day, String exclude,
        String title, int hourOfDay, int hour, int minute, int reminder, String remarks) {
        String amPm = (hourOfDay >= 12 ? "pm" : "am");
        StringBuilder currentDate = new StringBuilder();
        currentDate.append(String.valueOf(month + 1)).append("/");
        currentDate.append(String.valueOf(day)).append("/");
        currentDate.append(String.valueOf(year)).append("  ");
        currentDate.append(String.valueOf(hour)).append(":");
        currentDate.append(LookupUtil.formatTwoDigits(minute)).append(" ");
        currentDate.append(amPm);
        callbackPicker.setText(currentDate.toString());
    }

    //  save all fields
    @Override
    public boolean saveValues() {
        // Screen text is parsed in the device time zone, the default for these formatters, and
        // only serverFormat2 is switched to UTC, so a locally entered time is stored as its UTC
        // equivalent.
        SimpleDateFormat columnFormat = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        SimpleDateFormat converter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat serverFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        serverFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
        // This map is shared with the other edit pages through the activity; every key written
        // here is read back by loadFields.
        final HashMap<String, Object> hash = ((AuditionEditActivity) getActivity()).values;

        //  copy objects to the hash map
        hash.put("title", titleText.getText().toString());
        // Start and end times are both built from the single audition date plus each time field.
        // An empty field stores an empty string. Text that fails to parse is only logged, and the
        // map keeps whatever it already held under that key.
        if (startDatePicker.getText().length() > 0 && startTimePicker.getText().length() > 0) {
            try {
                final String dateString = startDatePicker.getText().toString() + " " + startTimePicker.getText().toString();
                hash.put("starttime", serverFormat2.format(inputFormat.parse(dateString)));
            } catch (Exception e) {
                Log.e("AuditionEditMainFragment", "Converting audition date/time", e);
            }
        } else {
            hash.put("starttime", "");
        }
        if (startDatePicker.getText().length() > 0 && endTimePicker.getText().length() > 0) {
            try {
                final String dateString = startDatePicker.getText().toString() + " " + endTimePicker.getText().toString();
                hash.put("endtime", serverFormat2.format(inputFormat.parse(dateString)));
            } catch (Exception e) {
                Log.e("AuditionEditMainFragment", "Converting audition date/time", e);
            }
        } else {
            hash.put("endtime", "");
        }
        hash.put("location", locationText.getText().toString());
        hash.put("address1", street1Text.getText().toString());
        hash.put("address2", street2Text.getText().toString());
        hash.put("city", cityText.getText().toString());
        hash.put("state", stateText.getText().toString());
        hash.put("zip", zipText.getText().toString());
        hash.put("charage", ageText.getText().toString());
        hash.put("chardesc", descriptionText.getText().toString());
        // Assumes each spinner has a selected ListItem. The item's lists-table _id is stored as a
        // string, which loadFields turns back into a selection.
        hash.put("projecttype", String.valueOf(((ListItem) projectSpinner.getSelectedItem()).itemId));
        hash.put("roletype", String.valueOf(((ListItem) roleSpinner.getSelectedItem()).itemId));
        // Callback text already carries its own date and time, as saveEvent writes it, so it is
        // parsed whole rather than joined with the audition date.
        if (callbackPicker.getText().length() > 0) {
            try {
                hash.put("callback", serverFormat2.format(inputFormat.parse(callbackPicker.getText().toString())));
            } catch (Exception e) {
                Log.e("AuditionEditMainFragment", "Converting callback date/time", e);
            }
        } else {
            hash.put("callback", callbackPicker.getText().toString());
        }
        // Shoot dates have no time part. columnFormat and converter both use the device zone, so
        // the day is stored unchanged as yyyy-MM-dd rather than shifted to UTC.
        if (shootStartPicker.getText().length() > 0) {
            try {
                hash.put("projstart", converter.format(columnFormat.parse(shootStartPicker.getText().toString())));
            } catch (Exception e) {
                Log.e("AuditionEditMainFragment", "Converting Shoot Start date/time", e);
            }
        } else {
            hash.put("projstart", "");
        }
        if (shootEndPicker.getText().length() > 0) {
            try {
                hash.put("projend", converter.format(columnFormat.parse(shootEndPicker.getText().toString())));
            } catch (Exception e) {
                Log.e("AuditionEditMainFragment", "Converting Shoot End date/time", e);
            }
        } else {
            hash.put("projend", "");
        }
        // Reports success even when a conversion above failed and was only logged.
        return true;
    }

    //  load all the fields
    public void loadFields() {
        // Reverse of saveValues: reads UTC stamps from the map and shows them in the device zone. A
        // missing or unparsable starttime, endtime or callback ends that try block, so the later
        // date fields in it stay unchanged.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        timeFormat.setTimeZone(TimeZone.getDefault());
        final SimpleDateFormat serverFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        serverFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy");
        final SimpleDateFormat converter = new SimpleDateFormat("yyyy-MM-dd");
        final HashMap<String, Object> hash = ((AuditionEditActivity) getActivity()).values;
        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        dateTimeFormatter.setTimeZone(TimeZone.getDefault());

        //  Set the text fields
        titleText.setText((CharSequence) hash.get("title"));
        try {
            if (((String) hash.get("starttime")).length() > 0) {
                startDatePicker.setText(outputFormat.format((serverFormat2.parse((String) hash.get("starttime")))));
                // The date field is also taken from the converted instant, so a UTC stamp close to
                // midnight can show on the neighbouring local day.
                startTimePicker.setText(timeFormat.format(serverFormat2.parse((String) hash.get("starttime"))));
            }
            if (((String) hash.get("endtime")).length() > 0) {
                endTimePicker.setText(timeFormat.format(serverFormat2.parse((String) hash.get("endtime"))));
            }
            if (((String) hash.get("callback")).length() > 0) {
                callbackPicker.setText(dateTimeFormatter.format(serverFormat2.parse((String) hash.get("callback"))));
            }
        } catch (Exception e) {
            Log.e("AuditionEditMainFragment", "Reading Record", e);
        }
        locationText.setText((CharSequence) hash.get("location"));
        street1Text.setText((CharSequence) hash.get("address1"));
        street2Text.setText((CharSequence) hash.get("address2"));
        cityText.setText((CharSequence) hash.get("city"));
        stateText.setText((CharSequence) hash.get("state"));
        zipText.setText((CharSequence) hash.get("zip"));
        ageText.setText((CharSequence) hash.get("charage"));
        descriptionText.setText((CharSequence) hash.get("chardesc"));

        //  Set the drop down lists
        ArrayAdapter<ListItem> adapter = (ArrayAdapter<ListItem>) projectSpinner.getAdapter();
        // Integer.valueOf needs the stored id as a numeric string. If no adapter item has that id,
        // the spinner keeps its current selection.
        int id = Integer.valueOf((String) hash.get("projecttype"));
        for (int index = 0; index < adapter.getCount(); index++) {
            if (adapter.getItem(index).itemId == id) {
                projectSpinner.setSelection(index);
                break;
            }
        }
        adapter = (ArrayAdapter<ListItem>) roleSpinner.getAdapter();
        id = Integer.valueOf((String) hash.get("roletype"));
        for (int index = 0; index < adapter.getCount(); index++) {
            if (adapter.getItem(index).itemId == id) {
                roleSpinner.setSelection(index);
                break;
            }
        }

        //  fill the shooting dates
        String start = (String) hash.get("projstart");
        String end = (String) hash.get("projend");
        // Stored shoot dates are yyyy-MM-dd, ten characters, so null or shorter values are left
        // off the screen. SimpleDateFormat.parse reads from the start of the text, so a longer
        // value still yields its leading date.
        if (start != null && start.length() >= 10) {
            try {
                shootStartPicker.setText(outputFormat.format(converter.parse(start)));
            } catch (ParseException pe) {
                Log.e("AuditionEditMainFragment", "Parsing Shoot Start Date", pe);
            }
        }
        if (end != null && end.length() >= 10) {
            try {
                shootEndPicker.setText(outputFormat.format(converter.parse(end)));
            } catch (ParseException pe) {
                Log.e("AuditionEditMainFragment", "Parsing Shoot End Date", pe);
            }
        }
    }

    /**
     * Replaces the project spinner's adapter with one ListItem per matching lists row, holding its
     * _id and description, sorted by description. It runs on every onResume with the database
     * opened there, so loadFields must afterwards reselect the stored id in the new adapter.
     */
    protected void loadProjectTypes() {
        // Spinner Drop down elements
        ArrayAdapter<ListItem> spinnerList = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);

        //  Query the list table for project type entries
        Cursor data = database.rawQuery("select _id,description from lists where attributeID = 3 order by description", null);
        while (data.moveToNext()) {
            ListItem listItem = new ListItem();
            listItem.itemId = data.getInt(0);
            listItem.text = data.getString(1);
            spinnerList.add(listItem);
        }

        // Drop down layout style - list view with radio button
        spinnerList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        projectSpinner.setAdapter(spinnerList);
        data.close();
    }

    /**
     * Same as loadProjectTypes, but fills the role spinner using a different attributeID filter.
     */
    protected void loadRoleTypes() {
        // Spinner Drop down elements
        ArrayAdapter<ListItem> spinnerList = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);

        //  Query the list table for role type entries
        Cursor data = database.rawQuery("select _id,description from lists where attributeID = 13 order by description", null);
        while (data.moveToNext()) {
            ListItem listItem = new ListItem();
            listItem.itemId = data.getInt(0);
            listItem.text = data.getString(1);
            spinnerList.add(listItem);
        }

        // Drop down layout style - list view with radio button
        spinnerList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner

        roleSpinner.setAdapter(spinnerList);
        data.close();
    }

    /**
     * Restores the ids of the fields a picker was opened for. The EditText references themselves
     * do not survive recreation, so onResume looks the views up again by these ids once the layout
     * exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pendingDateId = savedInstanceState.getInt("pendingDatePicker", View.NO_ID);
            pendingTimeId = savedInstanceState.getInt("pendingTimePicker", View.NO_ID);
        }
    }

    /**
     * Saves the pending fields by view id. If a field was never rebound after a restore, the
     * restored id is passed on, so it survives another recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pendingDatePicker", pendingDatePicker != null ? pendingDatePicker.getId() : pendingDateId);
        outState.putInt("pendingTimePicker", pendingTimePicker != null ? pendingTimePicker.getId() : pendingTimeId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.audition_edit_main_fragment, container, false);
    }

    //  create a date setter callback for the date picker dialog
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Builds unpadded text such as "1/7/<year>" from the zero-based month. The MM/dd/yyyy
        // parsers still read it, because SimpleDateFormat ignores the digit count of delimited
        // numeric fields when parsing.
        String chosenDate = String.valueOf(month + 1) + "/" + String.valueOf(day) + "/" + String.valueOf(year);

        //  if this is the end date, ensure that it's later than the start date
        if (pendingDatePicker == shootEndPicker
                || (pendingDatePicker == shootStartPicker
                && shootEndPicker.getText().length() > 0)) {
            // The check runs when a shoot end is picked, or when a shoot start is picked while an
            // end exists, and it compares the picked date with the other field's text. A rejected
            // choice shows the alert and returns, so neither the field nor the stored year, month
            // and day change. Equal dates pass, since only a strictly earlier end is rejected.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date startDate;
            Date endDate;
            try {
                if (pendingDatePicker == shootEndPicker) {
                    startDate = sdf.parse(shootStartPicker.getText().toString());
                    endDate = sdf.parse(chosenDate);
                } else {
                    endDate = sdf.parse(shootEndPicker.getText().toString());
                    startDate = sdf.parse(chosenDate);
                }
                if (endDate.before(startDate)) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    dialogBuilder.setMessage("The project end time must be later than the start date");
                    AlertDialog.OnClickListener listener = new StartTimeFocusListener(self);
                    dialogBuilder.setNegativeButton("OK", listener);
                    dialogBuilder.show();
                    return;
                }
            } catch (ParseException pe) {
                // If the other field's text cannot be parsed, the error is only logged and the
                // picked date is still written below.
                Log.e("AuditionEditMainFragment", "Parsing Date", pe);
            }
        }
        // Reached for the audition date without any check, and for shoot dates that passed or
        // could not be checked. pendingDatePicker must be non-null here.
        pendingDatePicker.setText(chosenDate);
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onPause() {
        // Saving before the database is released keeps the map in step with the screen whenever
        // the page is left. The field is nulled because onResume always opens a fresh connection.
        saveValues();
        super.onPause();
        database.close();
        database = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new helper and writable connection are created on every resume and closed in onPause.
        database = (new IPerformDatabaseHelper(IPerformApplication.getAppContext(), "iperf.db")).getWritableDatabase();
        // Resetting the seeds here makes the pickers open at the current date and time after each
        // resume, not at the field's own value.
        Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);

        //  Link to the screen components using the fragment activity to find the corresponding views and components
        titleText = (EditText) getActivity().findViewById(R.id.titleText);
        startDatePicker = (EditText) getActivity().findViewById(R.id.datePicker);
        startTimePicker = (EditText) getActivity().findViewById(R.id.timePicker);
        endTimePicker = (EditText) getActivity().findViewById(R.id.time2Picker);
        projectSpinner = (Spinner) getActivity().findViewById(R.id.projectSpinner);
        roleSpinner = (Spinner) getActivity().findViewById(R.id.roleSpinner);
        shootStartPicker = (EditText) getActivity().findViewById(R.id.shootStartPicker);
        shootEndPicker = (EditText) getActivity().findViewById(R.id.shootEndPicker);
        callbackPicker = (EditText) getActivity().findViewById(R.id.callbackPicker);
        locationText = (EditText) getActivity().findViewById(R.id.location);
        street1Text = (EditText) getActivity().findViewById(R.id.street1);
        street2Text = (EditText) getActivity().findViewById(R.id.street2);
        cityText = (EditText) getActivity().findViewById(R.id.city);
        stateText = (EditText) getActivity().findViewById(R.id.state);
        zipText = (EditText) getActivity().findViewById(R.id.zip);
        ageText = (EditText) getActivity().findViewById(R.id.ageValue);
        descriptionText = (EditText) getActivity().findViewById(R.id.descValue);
        // Rebinds the pending targets restored in onCreate. With no saved id they stay null until
        // a field is tapped.
        if (pendingDatePicker == null) pendingDatePicker = (EditText) getActivity().findViewById(pendingDateId);
        if (pendingTimePicker == null) pendingTimePicker = (EditText) getActivity().findViewById(pendingTimeId);

        //  Attach listeners
        startDatePicker.setOnClickListener(new DatePickerClickListener(this));
        shootStartPicker.setOnClickListener(new ShootStartClickListener(this));
        shootEndPicker.setOnClickListener(new ShootEndClickListener(this));
        callbackPicker.setOnClickListener(new CallbackClickListener(this));
        startTimePicker.setOnClickListener(new TimeClickListener(this));
        endTimePicker.setOnClickListener(new TimeFieldClickListener(this));

        //  Load drop downs
        loadProjectTypes();
        loadRoleTypes();

        loadFields(); //  Fill the fields from the stored values
    }

    //  Create a time setter callback for time picker dialog
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Stored before validation, so even a rejected time becomes the seed for the next time
        // picker.
        this.hour = hourOfDay;
        this.minute = minute;
        String amPm = hourOfDay >= 12 ? "pm" : "am";
        // Converts to 12-hour digits. hourOfDay 0 gives "12 am", 12 stays "12 pm", and 13 gives "1
        // pm"; with minute 5 the text is "1:05 pm".
        int hour = hourOfDay;
        if (hourOfDay > 12) {
            hour -= 12;
        } else if (hourOfDay == 0) {
            hour = 12;
        }
        StringBuilder timeStamp = new StringBuilder().append(String.valueOf(hour)).append(":")
                .append(LookupUtil.formatTwoDigits(minute)).append(" ")
                .append(amPm);

        //  if this is the end time, ensure it's later than the start time
        if (pendingTimePicker == endTimePicker || (startTimePicker.getText().length() > 0
                && endTimePicker.getText().length() > 0)) {
            // The check runs when the end time is set, or when both time fields already have text.
            // Both times are placed on the audition date and parsed, and if the start is later the
            // alert is shown and nothing is written. Equal times pass. If a parse fails, for
            // example because there is no date, the error is logged and the time is still written.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
            Date startTime;
            Date endTime;
            try {
                if (pendingTimePicker == endTimePicker) {
                    startTime = sdf.parse(startDatePicker.getText().toString() + " " + startTimePicker.getText().toString());
                    endTime = sdf.parse(startDatePicker.getText().toString() + " " + timeStamp);
                } else {
                    endTime = sdf.parse(startDatePicker.getText().toString() + " " + endTimePicker.getText().toString());
                    startTime = sdf.parse(startDatePicker.getText().toString() + " " + timeStamp);
                }
                if (startTime.after(endTime)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("The end time must be later than the start time");
                    AlertDialog.OnClickListener listener = new StartTimeDismissListener(self);
                    builder.setNegativeButton("OK", listener);
                    builder.show();
                    return;
                }
            } catch (ParseException pe) {
                Log.e("AuditionEditMainFragment", "Parsing Time", pe);
            }
        }
        pendingTimePicker.setText(timeStamp);
    }
}
