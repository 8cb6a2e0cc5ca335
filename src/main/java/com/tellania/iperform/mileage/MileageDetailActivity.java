/*
 * Shows one mileage entry read-only and offers edit and delete from the options menu. The writable
 * database is opened in onResume and closed in onPause, and loadEntry and deleteEntry rely on
 * running between those two calls. The entry id comes from the "id" extra. Each resume reloads the
 * fields, so changes saved in MileageEditActivity appear on return. Delete either removes the row
 * or flags it 'D', then finishes the screen.
 */
package com.tellania.iperform.mileage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MileageDetailActivity extends Activity {
    /**
     * -1 means no entry. loadEntry then leaves the fields as laid out.
     */
    protected int entryId = -1;
    private TextView projectView;
    private TextView dateView;
    private TextView milesView;
    private TextView memoView;
    private SQLiteDatabase database = null;

    protected void loadEntry() {
        Bundle extras = getIntent().getExtras();
        if ((extras != null) && (extras.containsKey("id"))) {
            this.entryId = extras.getInt("id");
        }
        if (this.entryId != -1) {
            SimpleDateFormat storedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat displayFormat = DateFormat.getDateInstance();
            String query = "select * from register where _id = " + this.entryId;
            Cursor cursor = this.database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                // If tranDate cannot be parsed, none of the fields are filled and they keep their
                // previous text.
                try {
                    Date date = storedFormat.parse(cursor.getString(cursor.getColumnIndex("tranDate")));
                    this.dateView.setText(displayFormat.format(date));
                    this.memoView.setText(cursor.getString(cursor.getColumnIndex("memo")));
                    this.milesView.setText(cursor.getString(cursor.getColumnIndex("units")));
                    int projectId = cursor.getInt(cursor.getColumnIndex("projectID"));
                    // Emptied first, so a project removed since the last load is not still shown.
                    // -1 means the entry has no project, and projectView is left empty.
                    this.projectView.setText("");
                    if (projectId != -1) {
                        String projectQuery = "select title from auditions where _id = " + cursor.getInt(cursor.getColumnIndex("projectID"));
                        Cursor projectCursor = this.database.rawQuery(projectQuery, null);
                        if (projectCursor.moveToFirst()) {
                            this.projectView.setText(projectCursor.getString(0));
                        }
                        projectCursor.close();
                    }
                } catch (Exception e) {
                }
            }
            cursor.close();
        }
    }

    /**
     * If the row is missing, nothing is changed or logged, but the screen still closes. Rows
     * flagged 'D' drop out of MileageActivity's list, whose query skips that status.
     */
    protected void deleteEntry() {
        String query = "select * from register where _id = " + this.entryId;
        Cursor cursor = this.database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            String syncStatus = cursor.getString(cursor.getColumnIndex("syncStatus"));
            // entries never synced are removed, synced ones are only flagged as deleted
            if ("N".equalsIgnoreCase(syncStatus)) {
                this.database.execSQL("delete from register where _id = " + this.entryId);
            } else {
                this.database.execSQL("update register set syncStatus = 'D' where _id = " + this.entryId);
            }
            FlurryAgent.logEvent("Mileage - Deleted");
        }
        cursor.close();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.mileage);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mileage_detail);
        this.dateView = ((TextView)findViewById(R.id.dateView));
        this.projectView = ((TextView)findViewById(R.id.projectView));
        this.milesView = ((TextView)findViewById(R.id.milesView));
        this.memoView = ((TextView)findViewById(R.id.memoView));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.standard_edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId())
        {
            case R.id.editID:
                Intent intent = new Intent(this, MileageEditActivity.class);
                // The id is passed as an Integer object, which getInt on the receiving side reads
                // back as an int.
                intent.putExtra("id", Integer.valueOf(this.entryId));
                startActivity(intent);
                break;
            case R.id.deleteID:
                deleteEntry();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closed here and reopened in onResume, so the connection is not held while the screen is
        // hidden.
        this.database.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh connection is opened on each resume, before loadEntry needs it.
        this.database = new IPerformDatabaseHelper(this, "iperf.db").getWritableDatabase();
        loadEntry();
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
}
