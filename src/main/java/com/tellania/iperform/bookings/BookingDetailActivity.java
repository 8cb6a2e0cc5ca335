/*
 * Shows one booking in four action-bar tabs and offers edit and delete from the menu. onCreate
 * reads the booking id from the launching intent and creates one BookingTabListener per tab.
 * onResume opens the database helper and loads the booking's row into bookingData, which the tab
 * fragments read in their own onResume. onPause closes and drops the helper, so each resume opens
 * a new one. deleteBooking removes or marks the booking row, deletes its linked calendar and
 * audition rows, drops it from the cache and finishes the activity.
 */
package com.tellania.iperform.bookings;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.tellania.iperform.R;
import com.tellania.iperform.bookings.edit.BookingEditActivity;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.CacheManager;

import java.util.HashMap;

public class BookingDetailActivity extends SherlockFragmentActivity {

    /**
     * Created in onResume and set to null in onPause, so it is usable only while the activity is
     * resumed.
     */
    private IPerformDatabaseHelper database;
    /**
     * Maps each column name of the current booking row to its string value. It is rebuilt on each
     * resume and is empty when no row has the id. The fragments read it directly, which is why it
     * is not private.
     */
    HashMap bookingData;
    /**
     * Stays -1 until onCreate reads the "id" extra.
     */
    int bookingId = -1;

    public BookingDetailActivity() {
        bookingData = new HashMap();
    }

    /**
     * Perform the local deletion of the booking and its associated data.
     */
    protected void deleteBooking() {

        // Columns 1 and 2 of this cursor are syncStatus and auditionid, and they are read by index
        // below.
        Cursor testCursor   = this.database.getReadableDatabase().rawQuery("select _id,syncStatus,auditionid from bookings where _id = " + bookingId,null);

        // When no row has the id, nothing is deleted, but the cursor is still closed and the
        // activity still finishes.
        if(testCursor.moveToFirst()){

            final String syncStatus = testCursor.getString(1);

            // if syncStatus is never been saved to server
            //   then we can delete it
            if("N".equalsIgnoreCase(syncStatus)){
                this.database.getWritableDatabase().execSQL("delete from bookings where _id = " + bookingId);
            }else{
                // otherwise tag it for deletion
                this.database.getWritableDatabase().execSQL("update bookings set syncStatus = 'D' where _id = " + bookingId);
            }

            // go ahead and delete all related calendar entries
            String calendarDeleteSQL = "delete from calendar where linkID = " + bookingId + " and (eventType in('G','H','I','J','K','L','N','O'))";
            // Uses the same event-type list as BookingScheduleFragment's query, so the rows shown
            // on the Schedule tab are the ones removed.
            this.database.getWritableDatabase().execSQL(calendarDeleteSQL);

            // delete related audition entry if one exists
            String auditionDeleteSQL = "delete from auditions where _id = " + testCursor.getInt(2) + " and auditionType = -1100";
            // testCursor.getInt(2) reads auditionid. Only an audition row whose auditionType is
            // -1100 is removed.
            this.database.getWritableDatabase().execSQL(auditionDeleteSQL);

            // remove from cache
            CacheManager.removeBooking(this.bookingId,this);

        }

        testCursor.close();

        // Runs whether or not a row matched, returning to the previous screen.
        this.finish();

    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_detail_layout);
        setTitle(R.string.booking);

        // Bundle.getInt returns 0 when the "id" extra is absent.
        bookingId = getIntent().getExtras().getInt("id");

        ActionBar actionBar = getSherlock().getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // The tag passed to each listener matches its tab text and is used to find or add that
        // tab's fragment. The order of addTab calls is the tab order.
        BookingTabListener btl = null;
        btl = new BookingTabListener(this,this,"Project",BookingDetailProjectFragment.class,null);
        actionBar.addTab(actionBar.newTab().setText("Project").setTabListener(btl));
        btl = new BookingTabListener(this,this,"Details",BookingDetailsFragment.class,null);
        actionBar.addTab(actionBar.newTab().setText("Details").setTabListener(btl));
        btl = new BookingTabListener(this,this,"Payment",BookingPaymentFragment.class,null);
        actionBar.addTab(actionBar.newTab().setText("Payment").setTabListener(btl));
        btl = new BookingTabListener(this,this,"Schedule",BookingScheduleFragment.class,null);
        actionBar.addTab(actionBar.newTab().setText("Schedule").setTabListener(btl));
    }

    /**
     * Called by the system to create the menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSherlock().getMenuInflater().inflate(R.menu.standard_edit_menu, menu);
        return true;
    }

    /**
     * Called when any menu item is selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rval = false;
        switch (item.getItemId()) {

            case R.id.deleteID:
                // Deletion runs as soon as the item is chosen and closes this screen.
                deleteBooking();
                rval = true;
                break;
            case R.id.editID:
                Intent editIntent = new Intent(this, BookingEditActivity.class);
                // The edit screen gets the id under the same "id" key. On return, onResume reloads
                // bookingData, so saved edits appear.
                editIntent.putExtra("id", bookingId);
                startActivity(editIntent);
                rval = true;
                break;
            default:
                rval = super.onOptionsItemSelected(item);
        }
        return rval;
    }

    @Override
    public void onPause(){
        super.onPause();
        // Pairs with the helper creation in onResume. Nulling it makes the next resume create a
        // new one.
        this.database.close();
        this.database = null;
    }

    /**
     * Called every time the activity is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(this.database == null) this.database =  new IPerformDatabaseHelper(this, "iperf.db");

        // A fresh map means values from an earlier load do not linger if the row has since been
        // removed.
        this.bookingData = new HashMap();
        Cursor c = this.database.getReadableDatabase().rawQuery("select * from bookings where _id = " + this.bookingId,null);
        if(c.moveToFirst()){
            // Every value is read with getString, so numbers arrive as text. For example, an id of
            // 12 is stored as "12", and the fragments convert it back.
            for(int x = 0; x < c.getColumnCount();x++){
                this.bookingData.put(c.getColumnNames()[x],c.getString(x));
            }
        }
        c.close();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The analytics session opened here is closed in onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
