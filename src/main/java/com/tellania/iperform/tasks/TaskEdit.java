/*
 * Edits one task: onCreate binds the form and fills the category, contact, reminder and priority
 * spinners, then loadTask reads the row named by the "id" extra or leaves a blank form for a new
 * task. The date and time pickers write into dueYear, dueMonth, dueDay, dueHour and dueMinute,
 * which start at the current time. save turns these into a local date string or, once a time is
 * set, a UTC date-time string, and writes every column with one insert-or-replace before closing
 * the screen.
 */
package com.tellania.iperform.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;
import com.tellania.iperform.R;
import com.tellania.iperform.contacts.ContactItem;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.lists.ListItem;
import com.tellania.iperform.util.LookupUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Task Edit layout class controls/populates task edit layout
 */
public class TaskEdit extends Activity {
    /**
     * Same object as this; TimeClickListener reads it as the Context for its alert.
     */
    TaskEdit activity = this;

    /**
     * -1 means the task has no row yet: save then picks a new _id and the remove menu item deletes
     * nothing. loadTask replaces it with the "id" extra.
     */
    private int taskId = -1;
    
    private Spinner priority = null, category = null;
    private Spinner contact = null, reminder = null;
    /**
     * Package-visible so the listener classes can read dueDate and dueTime and give title focus.
     */
    EditText title = null, dueDate = null, dueTime = null;
    private EditText description = null;
    private Button cancelButton = null;
    private Button doneButton = null;

    private final String logTag = TaskEdit.class.getSimpleName();

    protected IPerformDatabaseHelper dbHelper = null;

    /**
     * Zero-pads values below 10 to two characters, e.g. 5 gives "05" and 12 gives "12"; used for
     * month, day, hour and minute in the stored string and for minutes in the time text.
     */
    final String twoDigits(int n) {
        if (n >= 10)
            return String.valueOf(n);
        else
            return "0" + String.valueOf(n);
    }

    /**
     * Fills the category spinner from lists rows with attributeID 16, sorted by description; each
     * itemId is the row _id, which loadTask compares with the task's catID and save stores.
     */
    protected void populateCategories() {
        ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this,
                android.R.layout.simple_spinner_item);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db
                .rawQuery(
                        "select _id,description from lists where attributeID = 16 order by description",
                        null);
        while (c.moveToNext()) {
            ListItem item = new ListItem();
            item.itemId = c.getInt(0);
            item.text = c.getString(1);
            adapter.add(item);
        }
        c.close();
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        category.setAdapter(adapter);
    }

    /**
     * Each contact item carries an id that loadTask matches against the task's contactID and save
     * writes from the selection.
     */
    protected void populateContacts() {
        ArrayAdapter<ContactItem> adapter = LookupUtil.createContactAdapter(dbHelper
                .getReadableDatabase(), this, true);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contact.setAdapter(adapter);
    }

    /**
     * The interval values equal their positions 0 to 12, which lets loadTask select by the stored
     * remindInterval directly and lets save store reminder.getSelectedItemId(), an ArrayAdapter
     * position. The two arrays are parallel and must stay the same length.
     */
    protected void populateReminders() {
        int intervals[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
        String labels[] = { "None", "5 Minutes Before", "10 Minutes Before",
                "15 Minutes Before", "30 Minutes Before", "45 Minutes Before",
                "1 Hour Before", "2 Hours Before", "5 Hours Before",
                "15 Hours Before", "1 Day Before", "2 Days Before",
                "1 Week Before" };
        ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this,
                android.R.layout.simple_spinner_item);
        for (int i = 0; i < intervals.length; i++) {
            ListItem item = new ListItem();
            item.itemId = intervals[i];
            item.text = labels[i];
            adapter.add(item);
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reminder.setAdapter(adapter);
    }

    protected void populatePriorities() {
        // Stored priority values are not positions: None 0, Low 9, Med 5, High 1, so a High task
        // stores 1 and loadTask finds it by searching itemId rather than by index.
        int values[] = { 0, 9, 5, 1 };
        String labels[] = { "None", "Low", "Med", "High" };
        ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int i = 0; i < values.length; i++) {
            ListItem item = new ListItem();
            item.itemId = values[i];
            item.text = labels[i];
            adapter.add(item);
        }
        priority.setAdapter(adapter);
    }

    /**
     * Must run before loadTask, which selects spinner items by searching these adapters.
     */
    protected void populateSpinners() {
        populateCategories();
        populateContacts();
        populateReminders();
        populatePriorities();
    }

    /**
     * With an "id" extra, reads that task row and copies it into the form and the due fields;
     * without one, the form stays blank and the title gets focus. taskId takes the extra even when
     * no row matches, so a later save writes under that id.
     */
    protected void loadTask() {
        // Get task id or a new task; if an existing task, then populate the
        // field values
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("id")) {
            taskId = extras.getInt("id");
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor c = db.rawQuery("select * from tasks where _id = " + taskId,
                    null);
            if (c.moveToFirst()) {
                title.setText(c.getString(c.getColumnIndex("title")));
                description.setText(c.getString(c
                        .getColumnIndex("description")));
                int catID = c.getInt(c.getColumnIndex("catID"));
                ArrayAdapter<ListItem> catAdapter = (ArrayAdapter<ListItem>) category
                        .getAdapter();
                // The first item whose itemId equals catID is selected; with no match the spinner
                // keeps its current selection. The priority and contact loops below work the same
                // way.
                for (int i = 0; i < catAdapter.getCount(); i++) {
                    ListItem item = catAdapter.getItem(i);
                    if (item.itemId == catID) {
                        category.setSelection(i);
                        break;
                    }
                }
                int priorityID = c.getInt(c.getColumnIndex("priority"));
                ArrayAdapter<ListItem> p = (ArrayAdapter<ListItem>) priority.getAdapter();
                for (int i = 0; i < p.getCount(); i++) {
                    ListItem item = p.getItem(i);
                    if (item.itemId == priorityID) {
                        priority.setSelection(i);
                        break;
                    }
                }
                // Positions equal interval values (see populateReminders), so the stored value is
                // used as the position.
                reminder.setSelection(c.getInt(c.getColumnIndex("remindInterval")));
                int contactID = c.getInt(c.getColumnIndex("contactID"));
                ArrayAdapter<ContactItem> cA = (ArrayAdapter<ContactItem>) contact.getAdapter();
                for (int i = 0; i < cA.getCount(); i++) {
                    ContactItem cI = cA.getItem(i);
                    if (cI.id == contactID) {
                        contact.setSelection(i);
                        break;
                    }
                }
                // Show the stored UTC due date/time in local time
                SimpleDateFormat ddSdf = new SimpleDateFormat("M/dd/yyyy");
                SimpleDateFormat ttSdf = new SimpleDateFormat("h:mm a");
                // Both display formats use the device zone, so UTC values parsed below appear in
                // local time.
                ddSdf.setTimeZone(TimeZone.getDefault());
                ttSdf.setTimeZone(TimeZone.getDefault());
                try {
                    String dateStr = c.getString(c.getColumnIndex("dueDate"));
                    // A null or empty dueDate means no due date: the fields stay blank and the due
                    // values keep the current time set in onCreate.
                    if (dateStr != null && dateStr.length() > 0) {
                        Date date = null;
                        // A 10-character value is the date-only "yyyy-MM-dd" form save writes in
                        // local time, so it is parsed in the default zone and no time is shown;
                        // longer values are the UTC "yyyy-MM-dd HH:mm:ss" form written when a time
                        // was set.
                        if (dateStr.length() == 10) {
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yyyy-MM-dd");
                            date = sdf.parse(dateStr);
                            dueDate.setText(ddSdf.format(date));
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            date = sdf.parse(dateStr);
                            dueDate.setText(ddSdf.format(date));
                            dueTime.setText(ttSdf.format(date));
                        }
                        // This Calendar uses the default zone, so the picker starting values
                        // become the local date and, for date-time values, the local hour and
                        // minute.
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        dueMonth = cal.get(Calendar.MONTH);
                        dueDay = cal.get(Calendar.DAY_OF_MONTH);
                        dueYear = cal.get(Calendar.YEAR);
                        // For date-only values dueHour and dueMinute keep the current time and
                        // dueTime stays empty, so a later save writes a date-only string again.
                        if (dateStr.length() > 10) {
                            dueHour = cal.get(Calendar.HOUR_OF_DAY);
                            dueMinute = cal.get(Calendar.MINUTE);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is logged; fields already filled stay, and the due values
                    // keep whatever was set before the failure.
                    Log.e(logTag, "Parsing/Formatting Date/Time", e);
                }
            }
            c.close();
        } else {
            title.requestFocus();
        }
    }

    /**
     * Due parts in local time: dueMonth is 0-based as in Calendar and DatePicker, dueHour runs 0
     * to 23. onCreate sets them to now; loadTask and the picker listeners overwrite them.
     */
    int dueYear;
    int dueMonth;
    int dueDay;
    int dueHour;
    int dueMinute;

    /**
     * Built by field initializers, so they exist before onCreate; each listener writes back into
     * this activity's due fields and views.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new TaskDateSetListener(
            this);
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TaskTimeSetListener(
            this);

    @Override
    public void onCreate(Bundle bundle) {
        Log.v(logTag, "Activity State: onCreate()");
        super.onCreate(bundle);
        setContentView(R.layout.task_edit_layout);
        // onStop closes this helper and sets it to null; onStart opens it again.
        if (dbHelper == null) {
            dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
        }
        title = (EditText) findViewById(R.id.taskTitle);
        category = (Spinner) findViewById(R.id.categorySpinner);
        contact = (Spinner) findViewById(R.id.contactSpinner);
        priority = (Spinner) findViewById(R.id.prioritySpinner);
        reminder = (Spinner) findViewById(R.id.reminderSpinner);
        dueDate = (EditText) findViewById(R.id.dueDate);
        dueTime = (EditText) findViewById(R.id.dueTime);

        description = (EditText) findViewById(R.id.taskDescription);
        doneButton = (Button) findViewById(R.id.doneButton);
        cancelButton = (Button) findViewById(R.id.revertButton);

        doneButton.setOnClickListener(new SaveClickListener(this));
        cancelButton.setOnClickListener(new RevertClickListener(this));

        // get the current date
        Calendar c = Calendar.getInstance();
        // Starting picker values for a new task, or for the parts a loaded task lacks.
        dueYear = c.get(Calendar.YEAR);
        dueMonth = c.get(Calendar.MONTH);
        dueDay = c.get(Calendar.DAY_OF_MONTH);
        dueHour = c.get(Calendar.HOUR_OF_DAY);
        dueMinute = c.get(Calendar.MINUTE);

        dueDate.setOnClickListener(new DateClickListener(this));
        dueTime.setOnClickListener(new TimeClickListener(this));

        // Spinners are filled first because loadTask selects items in them.
        populateSpinners();
        loadTask();
    }

    // Dialog 0 picks the due date, dialog 1 the due time
    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are built once per id, so the due values at the first showDialog call
        // become the picker's starting values; any other id returns null.
        Dialog retDialog = null;
        switch (id) {
        case 0:
            retDialog = new DatePickerDialog(this, dateSetListener, dueYear,
                    dueMonth, dueDay);
            break;
        case 1:
            retDialog = new TimePickerDialog(this, timeSetListener, dueHour,
                    dueMinute, false);
            break;
        default:
            break;
        }
        return retDialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.in_edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
        case R.id.remove:
            // A task with taskId -1 has no row, so the screen just closes.
            if (taskId != -1) {
                dbHelper.getWritableDatabase().execSQL(
                        "delete from tasks where _id = " + taskId);
            }
            finish();
            break;
        default:
            retValue = super.onOptionsItemSelected(item);
            break;
        }
        return retValue;
    }

    @Override
    public void onStart() {
        // Portrait is requested before super.onStart; the FlurryAgent session opened here is ended
        // in onStop.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onStart();
        if (dbHelper == null) {
            dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
        }
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        dbHelper.close();
        dbHelper = null;
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    /**
     * With an empty title it only shows an alert and keeps the screen open. Otherwise it works out
     * the row's _id and sync fields, builds the due string, writes the whole row and finishes.
     */
    protected void save() {
        if (title.getText().length() == 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("You must enter a title").setNegativeButton("OK",
                    new TitleErrorDismissListener(this)).show();
        } else {
            int syncId = 0;
            String syncDate = "";
            int deleted = 0;
            String syncStatus;
            // New tasks take max(_id) + 1, e.g. 41 when the highest is 40, and status "N";
            // existing ones keep their sync id, sync date and deleted flag from the current row
            // and get status "M".
            if (taskId == -1) {
                // Get the next highest number
                Cursor c = dbHelper.getReadableDatabase().rawQuery(
                        "select max(_id) from tasks", null);
                if (c.moveToFirst()) {
                    taskId = c.getInt(0) + 1;
                } else {
                    taskId = 1;
                }
                c.close();
                syncStatus = "N";
                FlurryAgent.logEvent("ToDo - Added New");
            } else {
                Cursor c = dbHelper.getReadableDatabase().rawQuery(
                        "select * from tasks where _id = " + taskId, null);
                if (c.moveToFirst()) {
                    // Cursor indexes are 0-based and bind indexes 1-based, so columns 9 to 11 read
                    // here are written back unchanged at bind positions 10 to 12; if no row
                    // matches, 0, "" and 0 are used.
                    syncId = c.getInt(9);
                    syncDate = c.getString(10);
                    deleted = c.getInt(11);
                }
                c.close();
                syncStatus = "M";
                FlurryAgent.logEvent("ToDo - Modified");
            }

            // Build the due date string; with a time, date and time are converted to UTC
            StringBuffer sb = new StringBuffer();
            // Date-only form: dueMonth 2 and dueDay 5 give "-03-05" after the year; an empty date
            // field leaves sb empty, so an empty string is stored.
            if (dueDate.getText().length() > 0) {
                sb.append(String.valueOf(dueYear)).append("-")
                        .append(twoDigits(dueMonth + 1)).append("-")
                        .append(twoDigits(dueDay));
            }
            // Only when a time was chosen, the local date, hour and minute are converted to UTC.
            // For example, 21:30 local at UTC-5 on 03-05 stores "03-06 02:30:00". Seconds are
            // always "00".
            if (dueTime.getText().length() > 0) {
                Calendar localDate = Calendar.getInstance();
                localDate.set(Calendar.MONTH, dueMonth);
                localDate.set(Calendar.DAY_OF_MONTH, dueDay);
                localDate.set(Calendar.YEAR, dueYear);
                localDate.set(Calendar.HOUR_OF_DAY, dueHour);
                localDate.set(Calendar.MINUTE, dueMinute);
                localDate.set(Calendar.SECOND, 0);
                Calendar utcDate = Calendar.getInstance(TimeZone
                        .getTimeZone("UTC"));
                utcDate.setTimeInMillis(localDate.getTimeInMillis());
                // Clears the local date written above, since the UTC date can fall on another day.
                sb.setLength(0);
                sb.append(String.valueOf(utcDate.get(Calendar.YEAR))).append("-")
                        .append(twoDigits(utcDate.get(Calendar.MONTH) + 1)).append("-")
                        .append(twoDigits(utcDate.get(Calendar.DAY_OF_MONTH)));
                sb.append(" ").append(twoDigits(utcDate.get(Calendar.HOUR_OF_DAY)))
                        .append(":").append(twoDigits(utcDate.get(Calendar.MINUTE))).append(":00");
            }

            // Save the task record to the db
            SQLiteStatement stmt = dbHelper.getWritableDatabase()
                    .compileStatement(
                            "insert or replace into tasks values(?,?,?,?,?,?,?,?,?,?,?,?,?)");
            // insert or replace binds all 13 columns by position, so the bind order must follow
            // the tasks table's column order.
            stmt.bindLong(1, taskId);
            stmt.bindString(2, title.getText().toString());
            stmt.bindString(3, description.getText().toString());
            // Stores the priority value (0, 9, 5 or 1), not the spinner position.
            stmt.bindLong(4, ((ListItem) priority.getSelectedItem()).itemId);
            stmt.bindLong(5, ((ListItem) category.getSelectedItem()).itemId);
            stmt.bindLong(6, ((ContactItem) contact.getSelectedItem()).id);
            stmt.bindString(7, sb.toString());
            // ArrayAdapter ids are positions, which equal the reminder interval values.
            stmt.bindLong(8, reminder.getSelectedItemId());
            stmt.bindLong(9, 0);
            stmt.bindLong(10, syncId);
            stmt.bindString(11, syncDate);
            stmt.bindLong(12, deleted);
            stmt.bindString(13, syncStatus);
            stmt.executeInsert();
            finish();
        }
    }
}
