/*
 * Shows tasks in an expandable list backed by TaskGroupAdapter, with groups 0 to 4 expanded at
 * start, and routes user actions to other screens. Clicking a child, or a view passed to
 * selectTask, opens TaskEdit with the task's _id in the "id" extra; the menu's add item opens
 * TaskEdit with no extra, which starts a new task. markTaskComplete toggles a task's done state
 * directly in the database. dbHelper is closed and nulled in onPause and rebuilt in onResume, so
 * database work belongs between those calls.
 */
package com.tellania.iperform.tasks;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.SherlockExpandableListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.iPerformActivity;
import com.tellania.iperform.lists.CategoryListActivity;
import com.tellania.iperform.profile.ProfileActivity;
import com.tellania.iperform.sync.SyncActivity;
import com.tellania.iperform.talkup.TalkUpActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Tasks layout class controls/populates tasks layout
 */
public class Tasks extends SherlockExpandableListActivity implements
        ExpandableListView.OnChildClickListener {
    String logTag = Tasks.class.getSimpleName();
    private Tasks context = this;
    protected IPerformDatabaseHelper dbHelper = null;
	SimpleDateFormat dateFormat = new SimpleDateFormat(
			  "yyyy-MM-dd");
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			  "yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat defaultFormat = new SimpleDateFormat();
	Date now = new Date();
    Cursor cursor = null;

    private ExpandableListView taskList;
    
    /**
     * Flips doneStatus between 0 and 1 for the task whose _id is the id of the clicked view's
     * parent, so the layout must give that parent the task id. Marking done stores the current
     * time as "yyyy-MM-dd HH:mm:ss" in the default zone, undoing clears doneDate, and both set
     * syncStatus to 'M'. A missing row reads as not done. Any exception is logged and the list
     * refresh is skipped.
     */
    public void markTaskComplete(View v) {
        try 
        {
	        int id = ((View)v.getParent()).getId();
	        Date now = Calendar.getInstance().getTime();
	        cursor = dbHelper.getReadableDatabase().rawQuery("select doneStatus from tasks where _id = " + id, null);
	        int done = 0;
	        if (cursor.moveToFirst()) {
	             done = cursor.getInt(0);
	        }
	        cursor.close();
	        if (done == 0) {
	        	dbHelper.getWritableDatabase().execSQL("update tasks set doneStatus = 1, syncStatus = 'M', doneDate = '" + dateTimeFormat.format(now) + "' where _id = " + id);
	        } else {
	            dbHelper.getWritableDatabase().execSQL("update tasks set doneStatus = 0, syncStatus = 'M', doneDate = '' where _id = " + id);
	        }
	        ((TaskGroupAdapter)taskList.getExpandableListAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
        	Log.e(logTag, "Marking task complete", e);
        }
    }

    /**
     * The adapter's child id is narrowed to int because TaskEdit.loadTask reads the extra with
     * getInt; returning false leaves the click unconsumed.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        Intent i = new Intent(context, TaskEdit.class);
        i.putExtra("id", (int)id);
        context.startActivity(i);
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        Log.v(logTag, "Activity State: onCreate()");
        super.onCreate(bundle);
        setContentView(R.layout.task_list_layout);
        setTitle(R.string.todos);
        if (dbHelper == null) {
            dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
        }
        taskList = (ExpandableListView)findViewById(android.R.id.list);
        taskList.setAdapter(new TaskGroupAdapter(this));
        taskList.expandGroup(0);
        taskList.expandGroup(1);
        taskList.expandGroup(2);
        taskList.expandGroup(3);
        taskList.expandGroup(4);
        taskList.setOnChildClickListener(this);
        getSupportActionBar().setIcon(
                R.drawable.ic_title_home_default);
        getSherlock().getActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSherlock().getMenuInflater().inflate(R.menu.secondary_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            Intent intent = new Intent(this, iPerformActivity.class);
            // If the home activity is already in the task, the screens above it are finished
            // instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        case R.id.add:
            // No "id" extra, so TaskEdit keeps taskId -1 and saves a new row.
            startActivity(new Intent(this, TaskEdit.class));
            break;
        case R.id.search:
            startSearch(null, false, null, false);
            onSearchRequested();
            break;
        case R.id.categories:
            startActivity(new Intent(this, CategoryListActivity.class));
            break;
        case R.id.talkup:
            startActivity(new Intent(this, TalkUpActivity.class));
            break;
        case R.id.profile:
            startActivity(new Intent(this, ProfileActivity.class));
            break;
        case R.id.sync:
            startActivity(new Intent(this, SyncActivity.class));
            break;
        default:
            retValue = super.onOptionsItemSelected(item);
            break;
        }
        return retValue;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the last cursor markTaskComplete opened, then the helper; onResume must rebuild
        // dbHelper before any further query.
        if (cursor != null) {
            cursor.close();
        }
        dbHelper.close();
        dbHelper = null;
    }

    @Override
    public void onResume() {
        // Rebuilt because onPause nulled it; the list is then refreshed on each return, such as
        // after TaskEdit saves or deletes a task.
        if (dbHelper == null) {
            dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
        }
        ((TaskGroupAdapter)taskList.getExpandableListAdapter()).notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onStart() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Like onChildClick, but takes the task id from the clicked view's own id.
     */
    public void selectTask(View v) {
        Intent i = new Intent(context, TaskEdit.class);
        i.putExtra("id", v.getId());
        context.startActivity(i);
    }
}
