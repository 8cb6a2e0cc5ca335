/*
 * Lists mileage entries from the register table, optionally limited to one project, with a running
 * total of miles. loadEntries fills the shared entries list that MileageAdapter reads, and it runs
 * again on restart so edits made on other screens appear. A long press offers deletion, which
 * lowers the total and removes the row from both the list and the database. A tap opens
 * MileageDetailActivity through MileageItemClickListener, and the add menu item opens
 * MileageEditActivity for a new entry.
 */
package com.tellania.iperform.mileage;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.tellania.iperform.MainActivity;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MileageActivity extends MainActivity {
    protected ListView listView;
    protected IPerformDatabaseHelper dbHelper = null;
    protected MileageAdapter listAdapter = null;
    /**
     * Shared with MileageAdapter, which reads it on every call. It is created in onCreate, and
     * loadEntries clears and refills it in place.
     */
    protected List entries = null;
    protected MileageAdapter adapter = null;
    protected TextView totalText;
    /**
     * Positive totals get grouping and one decimal, and negatives show in parentheses: 1234.56
     * gives "1,234.6", and -3 gives "(3.0)".
     */
    protected DecimalFormat milesFormat = new DecimalFormat("#,##0.0;(#,##0.0)");
    protected double totalMiles = 0;

    /**
     * Recomputes totalMiles from zero and rebuilds entries from mileage rows ('M') not flagged
     * 'D', newest first. A "projectID" extra restricts rows to that project, while -1 or a missing
     * extra means all projects.
     */
    protected void loadEntries() {
        this.totalMiles = 0;
        int projectId = -1;
        Bundle extras = getIntent().getExtras();
        String query;
        if ((extras != null) && (extras.containsKey("projectID")))
            projectId = extras.getInt("projectID");

        if (projectId == -1) {
            query = "select _id,tranDate,units,projectID from register where entryType = 'M' and syncStatus <> 'D' order by tranDate desc";
        } else {
            query = "select _id,tranDate,units,projectID from register where projectID = " + projectId + " and entryType = 'M' and syncStatus <> 'D' order by tranDate desc";
        }
        SimpleDateFormat storedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat displayFormat = DateFormat.getDateInstance();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        if (this.entries != null)
            this.entries.clear();

        while (cursor.moveToNext()) {
            MileageEntry entry = new MileageEntry(this);
            // A projectID of -1 marks an entry with no project, and projectTitle then stays null.
            // Otherwise the title is looked up in auditions, and a missing auditions row also
            // leaves it null.
            if (cursor.getInt(cursor.getColumnIndex("projectID")) != -1) {
                String projectQuery = "select title from auditions where _id = " + cursor.getInt(cursor.getColumnIndex("projectID"));
                Cursor projectCursor = database.rawQuery(projectQuery, null);
                if (projectCursor.moveToFirst()) {
                    entry.projectTitle = projectCursor.getString(0);
                }
                projectCursor.close();
            }

            // When tranDate fails to parse, the entry is still added, but with no id, miles or
            // date, and its units are not counted in the total.
            try {
                Date date = storedFormat.parse(cursor.getString(cursor.getColumnIndex("tranDate")));
                entry.entryId = cursor.getInt(0);
                // The label uses the stored text as it is, so units 12.5 gives "12.5 Miles", while
                // the total adds the numeric value.
                entry.miles = (cursor.getString(cursor.getColumnIndex("units")) + " Miles");
                entry.date = displayFormat.format(date);
                this.totalMiles += cursor.getDouble(cursor.getColumnIndex("units"));
            } catch (ParseException e) {
            }
            this.entries.add(entry);
        }

        this.totalText.setText(this.milesFormat.format(this.totalMiles));
        cursor.close();
        database.close();
    }

    /**
     * Deletes the long-pressed entry's row outright, whatever its syncStatus. Its units are read
     * back first to lower totalMiles, then the list entry at the same position is dropped, so the
     * adapter refreshes without a reload.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        if ("Delete Entry" == item.getTitle())
        {
            // Only menus raised from the list carry AdapterContextMenuInfo. Anything else stays
            // unhandled, and false is returned.
            if (AdapterView.AdapterContextMenuInfo.class.isInstance(item.getMenuInfo()))
            {
                AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
                MileageEntry entry = (MileageEntry)this.listView.getItemAtPosition(menuInfo.position);
                SQLiteDatabase database = this.dbHelper.getWritableDatabase();
                Cursor cursor = database.rawQuery("select * from register where _id = " + entry.entryId, null);
                if (cursor.moveToFirst()) {
                    this.totalMiles -= cursor.getDouble(cursor.getColumnIndex("units"));
                }

                cursor.close();
                this.totalText.setText(this.milesFormat.format(this.totalMiles));
                database.execSQL("delete from register where _id = " + entry.entryId);
                database.close();
                this.entries.remove(menuInfo.position);
                this.adapter.notifyDataSetChanged();
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.v("Mileage", "Activity State: onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mileage_list);
        setTitle(R.string.mileage);
        this.dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
        this.entries = new ArrayList();
        this.totalText = ((TextView)findViewById(R.id.totalText));
        // Runs before the adapter exists. It needs only entries and totalText, which are set just
        // above.
        loadEntries();
        this.adapter = new MileageAdapter(this, this);
        this.listView = ((ListView)findViewById(android.R.id.list));
        this.listView.setAdapter(this.adapter);
        registerForContextMenu(this.listView);
        this.listView.setOnItemClickListener(new MileageItemClickListener(this, this));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle("Menu");
        // The item is later recognized by its title, so this text and the check in
        // onContextItemSelected must stay identical.
        menu.add(0, view.getId(), 0, "Delete Entry");
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
    {
        boolean handled;
        if (item.getItemId() == R.id.add) {
            // No "id" extra is passed, which MileageEditActivity treats as a new entry.
            startActivity(new Intent(this, MileageEditActivity.class));
            handled = true;
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onRestart()
    {
        // Returning from the detail or edit screens reloads entries so changes and deletions made
        // there appear, and the adapter is told to redraw.
        super.onRestart();
        loadEntries();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The analytics session spans onStart to onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
