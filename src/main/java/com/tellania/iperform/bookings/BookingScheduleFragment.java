/*
 * Fills the Schedule tab. On each resume it reads the booking's calendar rows with event types G
 * through L, N and O, and turns each into a CalendarEvent. It then shows them in the activity's
 * list view through a new ScheduleAdapter and sends item clicks to ScheduleItemClickListener. The
 * database opened in onResume is closed in onPause.
 */
package com.tellania.iperform.bookings;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.model.CalendarEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class BookingScheduleFragment extends Fragment {

	SQLiteDatabase db;
	ScheduleAdapter adapter = null;
	BookingScheduleFragment self;
	/**
	 * Kept across resumes and handed to the adapter.
	 */
	ArrayList items;
	
	public BookingScheduleFragment(){
		this.self = this;
		this.items = new ArrayList();
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {        
		return inflater.inflate(R.layout.generic_list, container, false);
    }
    
    @Override
	public void onPause(){
		super.onPause();
		db.close();
	}
	
    @Override
    public void onResume() {
    	
    	super.onResume();
    		    	
		db =  new IPerformDatabaseHelper(IPerformApplication.getAppContext(),"iperf.db").getReadableDatabase();

        SimpleDateFormat dtInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	dtInput.setTimeZone(TimeZone.getTimeZone("UTC"));
    	CalendarEvent ce;
    	
    	// Clearing first keeps a repeated resume from adding the same events twice.
    	this.items.clear();
		String query = "select * from calendar where linkID = " + ((BookingDetailActivity)getActivity()).bookingId + " and (eventType in('G','H','I','J','K','L','N','O'))";
		
		try{
			Cursor c = this.db.rawQuery(query, null);
			while(c.moveToNext()){			
				ce = new CalendarEvent();		
				// Fields are filled from columns with other names: title takes the eventType code,
				// type takes remindType and status takes remindInterval.
				ce.title = c.getString(c.getColumnIndex("eventType"));
				ce.type = c.getInt(c.getColumnIndex("remindType"));
				ce.status = c.getInt(c.getColumnIndex("remindInterval"));
				ce.notes = c.getString(c.getColumnIndex("description"));
				// Times are stored as UTC text. A row that fails to parse jumps to the catch, and
				// rows read before it stay in items and are still shown.
				ce.startDate = dtInput.parse(c.getString(c.getColumnIndex("starttime")));
				ce.endDate = dtInput.parse(c.getString(c.getColumnIndex("endtime")));
				this.items.add(ce);
			}
			c.close();
		}catch(Exception ex){
			Log.e("BookingDetailScheduleFragment","Creating calendar object",ex);
		}
				
        // display the list of actions    	
        this.adapter = new ScheduleAdapter(this,getActivity(),R.layout.booking_schedule_layout, items);
        // The list view with id android.R.id.list comes from the generic_list layout this fragment
        // inflates. A new adapter and click listener are set on each resume.
        ListView listView = (ListView)getActivity().findViewById(android.R.id.list);
        listView.setAdapter(this.adapter);
        // register onClickListener to handle click events on each item
        listView.setOnItemClickListener(new ScheduleItemClickListener(this));
	        
    }

    
}
