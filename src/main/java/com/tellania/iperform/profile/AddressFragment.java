/*
 * Edits the address part of the single profile row. onResume opens the writable database and
 * loadProfile fills the street, city, state and postal fields and the direction radio buttons from
 * the first profile row, keeping that row's other columns in fields. onPause deletes every profile
 * row, writes one new row combining those kept values with the edited fields, then closes the
 * database. onResume must run first, because loadProfile and onPause both use the database field
 * that onResume sets and onPause clears.
 */
package com.tellania.iperform.profile;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;

public class AddressFragment extends Fragment {
    /**
     * Log tag for failures caught while saving in onPause.
     */
    private static String TAG = "AddressFragment";

    private SQLiteDatabase database = null;

    private EditText street1Field = null;
    private EditText street2Field = null;
    private EditText cityField = null;
    private EditText stateField = null;
    private EditText zipField = null;
    private RadioButton drivingButton;
    private RadioButton publicTransitButton;
    /**
     * These fields hold profile columns this screen does not show, so onPause can write them back
     * as read. If the table has no row, they keep these initial empty or zero values.
     */
    private String nickname = "";
    private String password = "";
    private String email = "";
    private String mapSite = "";
    private String calendarTitle = "";
    private int calendarType = 0;


    /**
     * Needs the inflated view and an open database. It reads only the first row. If the table is
     * empty, the fields keep their current text and this method checks neither radio button.
     */
    protected void loadProfile() {
        street1Field = (EditText) this.getView().findViewById(R.id.street1);
        street2Field = (EditText) this.getView().findViewById(R.id.street2);
        cityField = (EditText) this.getView().findViewById(R.id.city);
        stateField = (EditText) this.getView().findViewById(R.id.state);
        zipField = (EditText) this.getView().findViewById(R.id.zip);
        drivingButton = (RadioButton) this.getView().findViewById(R.id.radioDriving);
        publicTransitButton = (RadioButton) this.getView().findViewById(R.id.radioPublic);

        Cursor cursor = database.rawQuery("select * from profile", null);
        if (cursor.moveToFirst()) {
            // The first three columns are read by position and the rest by name, so these
            // positions must match slots 1 to 3 of the insert in onPause.
            nickname = cursor.getString(0);
            password = cursor.getString(1);
            email = cursor.getString(2);
            mapSite = cursor.getString(cursor.getColumnIndex("mapSite"));
            calendarTitle = cursor.getString(cursor.getColumnIndex("ekCalendarTitle"));
            calendarType = cursor.getInt(cursor.getColumnIndex("ekCalendarType"));
            street1Field.setText(cursor.getString(cursor.getColumnIndex("primAddr1")));
            street2Field.setText(cursor.getString(cursor.getColumnIndex("primAddr2")));
            cityField.setText(cursor.getString(cursor.getColumnIndex("primCity")));
            stateField.setText(cursor.getString(cursor.getColumnIndex("primState")));
            zipField.setText(cursor.getString(cursor.getColumnIndex("primPostal")));
            // Any value other than exactly "D" selects public transit.
            if (cursor.getString(cursor.getColumnIndex("directionType")).compareTo("D") == 0) {
                drivingButton.setChecked(true);
            } else {
                publicTransitButton.setChecked(true);
            }
        }
        cursor.close();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_address_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Clearing the table first keeps it at one row. The insert lists no columns, so the
            // table must have exactly these 13 columns in this order.
            database.execSQL("delete from profile");
            SQLiteStatement statement = database.compileStatement("insert or replace into profile values(?,?,?,?,?,?,?,?,?,?,?,?,?)");
            // Kept values go through bindObjectToProgram, which also accepts a null read from the
            // cursor. The edited fields use bindString, since getText().toString() is never null.
            DatabaseUtils.bindObjectToProgram(statement, 1, nickname);
            DatabaseUtils.bindObjectToProgram(statement, 2, password);
            DatabaseUtils.bindObjectToProgram(statement, 3, email);
            statement.bindString(4, street1Field.getText().toString());
            statement.bindString(5, street2Field.getText().toString());
            statement.bindString(6, cityField.getText().toString());
            statement.bindString(7, stateField.getText().toString());
            statement.bindString(8, zipField.getText().toString());
            // "D" for driving directions, "S" for public transit
            if (drivingButton.isChecked()) {
                statement.bindString(9, "D");
            } else {
                statement.bindString(9, "S");
            }
            DatabaseUtils.bindObjectToProgram(statement, 10, mapSite);
            // Slot 11 is always written as "M", whatever was stored before.
            statement.bindString(11, "M");
            DatabaseUtils.bindObjectToProgram(statement, 12, calendarTitle);
            statement.bindLong(13, calendarType);

            statement.executeInsert();
        } catch (Exception e) {
            Log.d(TAG, e.getLocalizedMessage());
        }
        // Closing and nulling here means the next onResume must open a new connection before
        // loadProfile runs.
        database.close();
        database = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        database = new IPerformDatabaseHelper(IPerformApplication.getAppContext(), "iperf.db").getWritableDatabase();
        loadProfile();
    }
}
