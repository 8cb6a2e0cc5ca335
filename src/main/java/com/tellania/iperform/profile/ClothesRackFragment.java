/*
 * Lists category 1 pictures newest first and lets the user mark one as deleted from a context
 * menu. onResume opens the database, rebuilds the pictures list, then attaches an adapter, the
 * context menu and the click listener to the list view. onPause drops the list view and closes the
 * database. The pictures list is indexed by row position, both by ClothesRackItemClickListener and
 * by the delete handler, so it must stay in the same order as the shown rows.
 */
package com.tellania.iperform.profile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ClothesRackFragment extends Fragment {
    private ListView listView = null;
    /**
     * Holds Headshot objects in query order; entry i belongs to list row i.
     */
    ArrayList pictures = new ArrayList();
    SQLiteDatabase database = null;
    DateFormat dateFormat = DateFormat.getDateInstance();
    /**
     * Lets ClothesRackItemClickListener reach this fragment's activity.
     */
    ClothesRackFragment self = this;

    /**
     * Clears and refills the list. Rows flagged 'D' are excluded, so pictures marked deleted do
     * not come back on the next resume.
     */
    public void loadPictures() {
        SimpleDateFormat pictureDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        pictures.clear();
        Cursor cursor = database.rawQuery("select * from pictures where category = 1 and syncStatus <> 'D' order by picDate desc", null);
        while (cursor.moveToNext()) {
            Headshot headshot = new Headshot();
            headshot.pictureNo = cursor.getInt(cursor.getColumnIndex("no"));
            try {
                // picDate must be in yyyy-MM-dd form. If parsing fails, the stack trace is
                // printed, picDate is left unset, and the item is still added.
                headshot.picDate = pictureDateFormat.parse(cursor.getString(cursor.getColumnIndex("picDate")));
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }
            headshot.category = 1;
            headshot.notes = cursor.getString(cursor.getColumnIndex("notes"));
            pictures.add(headshot);
        }
        cursor.close();
    }


    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        boolean flag = false;
        // Handles only the "Delete" item added in onCreateContextMenu. Any other item returns
        // false so other handlers can take it.
        if (menuItem.getTitle() == "Delete") {
            android.widget.AdapterView.AdapterContextMenuInfo menuInfo;
            // Only an AdapterContextMenuInfo says which row was long-pressed; any other menu info
            // leaves the item unhandled.
            if (android.widget.AdapterView.AdapterContextMenuInfo.class.isInstance(menuItem.getMenuInfo())) {
                menuInfo = (android.widget.AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
                Headshot headshot = (Headshot) listView.getItemAtPosition(menuInfo.position);
                // Mark as deleted; removal happens on sync
                database.execSQL("update pictures set syncStatus = 'D' where no = " + headshot.pictureNo);
                // Removing the entry at the same position keeps pictures aligned with the rows
                // after the adapter redraws.
                pictures.remove(menuInfo.position);
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, android.view.ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle("Clothes Rack");
        contextMenu.setHeaderIcon(R.drawable.clothes_rack);
        // The item uses group 0 and order 0, and takes the long-pressed view's id as its item id.
        contextMenu.add(0, view.getId(), 0, "Delete");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_headshots_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The list view reference is dropped on pause; onResume looks it up again and reattaches
        // everything.
        listView = null;
        database.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        database = new IPerformDatabaseHelper(IPerformApplication.getAppContext(), "iperf.db").getWritableDatabase();
        // Pictures are loaded before the adapter is attached, so the list is already filled when
        // it first draws.
        loadPictures();
        listView = ((ListView) getView().findViewById(R.id.headshotList));
        listView.setAdapter(new HeadshotPictureAdapter(this, IPerformApplication.getAppContext(), R.layout.profile_wardrobe_layout));
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new ClothesRackItemClickListener(this));
    }
}
