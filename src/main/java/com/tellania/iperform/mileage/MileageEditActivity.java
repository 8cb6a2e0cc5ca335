/*
 * Edits or creates one mileage entry in the register table. With an "id" extra, the entry's date,
 * miles, project and memo are loaded into the form. Without one, the form starts on today's date
 * with project None. The date lives in the year, month and day fields, which
 * DateButtonClickListener, onCreateDialog, onPrepareDialog and MileageDateSetListener all share.
 * save checks miles, chooses an id and sync status, writes the row with insert or replace, and
 * finishes.
 */
package com.tellania.iperform.mileage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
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

public class MileageEditActivity extends Activity {
    /**
     * Stays -1 until onResume reads an existing entry's id or save assigns a new one. save uses it
     * to tell a new entry from a modified one.
     */
    private int entryId = -1;
    protected TextView milesView;
    protected TextView dateButton;
    protected Spinner projectSpinner;
    protected EditText memoText;
    /**
     * One listener instance serves the picker dialog built in onCreateDialog. It writes the chosen
     * date back into the fields below.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new MileageDateSetListener(this);
    /**
     * month is 0-based, as in Calendar and DatePicker. The label and tranDate add one to it.
     */
    int year;
    int month;
    int day;
    private SQLiteDatabase database = null;

    /**
     * Puts a None item with itemId -1 first, then each project not flagged 'D', ordered
     * case-insensitively by title. The -1 matches the no-project value stored in projectID, so
     * entries without a project select None and save writes -1 for it.
     */
    protected void loadProjects() {
        ArrayAdapter projectAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        String query = "select _id, title from auditions where syncStatus <> 'D' order by upper(title)";
        Cursor cursor = this.database.rawQuery(query, null);
        ListItem noneItem = new ListItem();
        noneItem.itemId = -1;
        noneItem.text = "None";
        projectAdapter.add(noneItem);
        while (cursor.moveToNext()) {
            ListItem projectItem = new ListItem();
            projectItem.itemId = cursor.getInt(0);
            projectItem.text = cursor.getString(1);
            projectAdapter.add(projectItem);
        }

        cursor.close();
        projectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.projectSpinner.setAdapter(projectAdapter);
    }

    /**
     * Reads tranDate by fixed positions of the stored yyyy-MM-dd layout: characters 0-4 are the
     * year, 5-7 the month and 8-10 the day, so a month field of "07" becomes 6. If no row matches,
     * the form keeps its defaults.
     */
    protected void loadEntry() {
        String query = "select * from register where _id = " + this.entryId;
        Cursor cursor = this.database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            String tranDate = cursor.getString(cursor.getColumnIndex("tranDate"));
            this.year = Integer.valueOf(tranDate.substring(0, 4));
            this.month = (Integer.valueOf(tranDate.substring(5, 7)) - 1);
            this.day = Integer.valueOf(tranDate.substring(8, 10));
            String dateText = String.valueOf(this.month + 1) + " /" + String.valueOf(this.day) + " /" + String.valueOf(this.year);
            this.dateButton.setText(dateText);
            // The later setMinimumIntegerDigits(0) replaces the 2. The result has no grouping and
            // at most one decimal, e.g. 1500 -> "1500", 12.25 -> "12.2", with a '.' in every locale,
            // which Double.valueOf in save can read back.
            NumberFormat milesFormat = NumberFormat.getInstance(Locale.US);
            milesFormat.setMinimumIntegerDigits(2);
            milesFormat.setGroupingUsed(false);
            milesFormat.setMinimumIntegerDigits(0);
            milesFormat.setMaximumFractionDigits(1);
            // Selects the spinner position whose itemId equals the stored projectID. If none
            // matches, as with a project no longer listed, the selection stays on None at position
            // 0.
            ArrayAdapter projectAdapter = (ArrayAdapter)this.projectSpinner.getAdapter();
            int projectId = cursor.getInt(cursor.getColumnIndex("projectID"));
            for (int position = 0; position < projectAdapter.getCount(); position++) {
                ListItem projectItem = (ListItem)projectAdapter.getItem(position);
                if (projectItem.itemId == projectId) {
                    this.projectSpinner.setSelection(position);
                    break;
                }
            }

            this.milesView.setText(milesFormat.format(cursor.getDouble(cursor.getColumnIndex("units"))));
            this.memoText.setText(cursor.getString(cursor.getColumnIndex("memo")));
        }

        cursor.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.mileage);
        Log.v("MileageEdit", "Activity State: onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mileage_edit);
        Calendar calendar = Calendar.getInstance();
        // MONTH is 0-based; these defaults apply to a new entry.
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.dateButton = ((TextView)findViewById(R.id.datePicker));
        this.milesView = ((TextView)findViewById(R.id.milesView));
        this.projectSpinner = ((Spinner)findViewById(R.id.projectSpinner));
        this.memoText = ((EditText)findViewById(R.id.memoText));
        this.dateButton.setOnClickListener(new DateButtonClickListener(this));
        // Same "month /day /year" label format as MileageDateSetListener and loadEntry.
        String dateText = String.valueOf(this.month + 1) + " /" + String.valueOf(this.day) + " /" + String.valueOf(this.year);
        this.dateButton.setText(dateText);
        this.milesView.requestFocus();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1 builds a dialog, and any other id returns null. The framework creates a
        // managed dialog once and reuses it, which is why onPrepareDialog resets its date.
        DatePickerDialog datePickerDialog = null;

        switch (id)
        {
            case 1:
                datePickerDialog = new DatePickerDialog(this,
                        this.dateSetListener,
                        this.year,
                        this.month,
                        this.day);
        }

        return datePickerDialog;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        this.database.close();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id)
        {
            // Brings the reused dialog in line with the current fields, for example after
            // loadEntry changed them following the dialog's first showing.
            case 1:
                ((DatePickerDialog)dialog).updateDate(this.year, this.month, this.day);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Projects load before the entry so loadEntry can select the stored project in the
        // spinner. Both load on the first resume only, so a later one keeps unsaved edits.
        this.database = new IPerformDatabaseHelper(this, "iperf.db").getWritableDatabase();
        if (this.projectSpinner.getAdapter() != null)
            return;
        loadProjects();
        Bundle extras = getIntent().getExtras();

        if ((extras != null) && (extras.containsKey("id"))) {
            this.entryId = extras.getInt("id");
            loadEntry();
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
     * Closes the screen without writing anything.
     */
    public void revert(View view) {
        finish();
    }

    public void save(View view) {
        // Only a field without a digit, such as "" or ".", is rejected here.
        if (!this.milesView.getText().toString().matches(".*[0-9].*")) {
            new AlertDialog.Builder(this).setMessage("You must enter the number of miles").setNegativeButton("OK", new DialogCancelListener(this)).show();
        } else {
            CharSequence milesText;
            // sync status: 'N' for a new entry, 'M' for a modified one
            char syncStatus;

            // A new id is one more than the largest _id in register. max() yields one row even on
            // an empty table, and its NULL reads as 0 through getInt, which gives id 1.
            if (this.entryId == -1) {
                String maxIdQuery = "select max(_id) from register";
                Cursor cursor = this.database.rawQuery(maxIdQuery, null);
                if (cursor.moveToFirst())
                {
                    this.entryId = cursor.getInt(0) + 1;
                } else {
                    this.entryId = 1;
                }
                cursor.close();
                FlurryAgent.logEvent("Mileage - Added New");
                syncStatus = 'N';
            } else {
                FlurryAgent.logEvent("Mileage - Modified");
                syncStatus = 'M';
            }
            // An empty memo is stored as an empty string, because bindString does not accept null.
            CharSequence memo = this.memoText.getText() != null && this.memoText.getText().toString().length() > 0 ? this.memoText.getText() : "";

            // The default-locale format, padded to two digits without grouping, builds a
            // zero-padded tranDate: month 2 and day 5 give "-03-05". The time is fixed at noon.
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMinimumIntegerDigits(2);
            numberFormat.setGroupingUsed(false);
            String tranDate = this.year + "-" + numberFormat.format(this.month + 1) + "-" + numberFormat.format(this.day) + " 12:00:00";
            milesText = this.milesView.getText();
            numberFormat.setMinimumIntegerDigits(0);
            numberFormat.setMinimumFractionDigits(0);
            numberFormat.setMaximumFractionDigits(1);
            int projectId = ((ListItem)this.projectSpinner.getSelectedItem()).itemId;
            // Fourteen values are bound by position, so their order must match the register
            // table's columns. When editing, insert or replace overwrites the row with the same
            // _id.
            String insertSql = "insert or replace into register values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement statement = this.database.compileStatement(insertSql);
            statement.bindLong(1, this.entryId);
            statement.bindString(2, tranDate);
            statement.bindLong(3, -1L);
            statement.bindLong(4, 1891L);
            statement.bindLong(5, projectId);
            statement.bindLong(6, -1L);
            statement.bindLong(7, -1L);
            statement.bindLong(8, -1L);
            statement.bindLong(9, -1L);
            statement.bindString(10, memo.toString());
            statement.bindDouble(11, 0.0D);
            // The miles text must be something Double.valueOf accepts, such as "12.5". A comma
            // decimal or grouping separators throw NumberFormatException.
            statement.bindDouble(12, Double.valueOf(milesText.toString()));
            statement.bindString(13, "M");
            statement.bindString(14, String.valueOf(syncStatus));
            statement.executeInsert();
            statement.close();
            finish();
        }
    }
}
