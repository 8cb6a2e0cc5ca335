/*
 * Fills the Details tab. On each resume it opens a readable database and fills six text views from
 * the activity's bookingData. Age and description are shown as stored, while the contact, role,
 * project type and union ids are turned into names through LookupUtil. The database is closed
 * again in onPause.
 */
package com.tellania.iperform.bookings;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.LookupUtil;

import java.util.HashMap;

public class BookingDetailsFragment extends Fragment {
 
	private SQLiteDatabase db;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.booking_detail_details_fragment, container, false);
        return fragView;
    }  	
    
    @Override
	public void onPause(){
		super.onPause();
		db.close();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
				
		// A new helper and connection are made on each resume and closed in onPause, so the two
		// calls must stay paired.
		db =  new IPerformDatabaseHelper(IPerformApplication.getAppContext(),"iperf.db").getReadableDatabase();	
	
		// Filled by the activity's onResume. If no booking row matched, it is empty and the views
		// stay blank.
		HashMap bookingData = ((BookingDetailActivity)getActivity()).bookingData;
		if (bookingData.isEmpty()) return;
				
		// Views are found through the activity rather than fragView, which works once this
		// fragment's view is attached to the activity.
		TextView tv = (TextView)getActivity().findViewById(R.id.ageView);
		tv.setText((CharSequence)bookingData.get("charage"));	
        
		tv = (TextView)getActivity().findViewById(R.id.descView);
		tv.setText((CharSequence)bookingData.get("chardesc"));		

		tv = (TextView)getActivity().findViewById(R.id.contactView);
		String id = (String)bookingData.get("contactid");	
	    // A null or non-numeric contactid makes Integer.valueOf throw, and the views after this
	    // one would then stay unfilled.
	    String name = LookupUtil.getContactName(db, Integer.valueOf(id));
		tv.setText(name);

		tv = (TextView)getActivity().findViewById(R.id.roleView);
		id = (String)bookingData.get("roleid");
		// Role, project type and union are resolved through getLookupName, while contacts go
		// through getContactName.
		name = LookupUtil.getLookupName(db, Integer.valueOf(id));
		tv.setText(name);	

		tv = (TextView)getActivity().findViewById(R.id.typeView);
		id = (String)bookingData.get("projecttypeid");
		name = LookupUtil.getLookupName(db, Integer.valueOf(id));
		tv.setText(name);

		tv = (TextView)getActivity().findViewById(R.id.unionView);		
		id = (String)bookingData.get("unionid");
		name = LookupUtil.getLookupName(db, Integer.valueOf(id));
		tv.setText(name);
		
	}

}
