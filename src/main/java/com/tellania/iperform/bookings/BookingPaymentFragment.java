/*
 * Fills the Payment tab. On resume it reads the activity's bookingData and turns the pay type and
 * five payment category ids into lookup names. It formats five amounts and shows the pay-expected
 * date from the booking's calendar row with event type 'O'. The database opened in onResume is
 * closed in onPause.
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
import android.widget.TextView;

import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.LookupUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class BookingPaymentFragment extends Fragment {
	 
	/**
	 * Opened in onResume and closed in onPause.
	 */
	private SQLiteDatabase db;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.booking_detail_payment_fragment, container, false);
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
		
		db =  new IPerformDatabaseHelper(IPerformApplication.getAppContext(),"iperf.db").getReadableDatabase();
			
		HashMap bookingData = ((BookingDetailActivity)getActivity()).bookingData;
		// Empty when no booking row matched: the views stay blank.
		if (bookingData.isEmpty()) return;

		// Shows grouping, two decimals and negatives in parentheses, using the default locale's
		// symbols. For example, 1234.5 becomes "1,234.50" and -1234.5 becomes "(1,234.50)".
		DecimalFormat df = new DecimalFormat("#,##0.00;(#,##0.00)");
        // starttime is stored as UTC text in "yyyy-MM-dd HH:mm:ss" form.
        SimpleDateFormat input   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");        
        input.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Formats in the default locale and the default time zone. So a UTC starttime shortly
        // after midnight can show as the previous day in a zone west of UTC.
        DateFormat format = DateFormat.getDateInstance(DateFormat.FULL);
		
		TextView tv = (TextView)getActivity().findViewById(R.id.paymentTypeView);
		// paytype and break1 to break5 hold lookup ids as text. A null or non-numeric value makes
		// Integer.valueOf throw, which ends the method before the later views are filled.
		String catID = (String)bookingData.get("paytype");
		String catVal = LookupUtil.getLookupName(this.db,Integer.valueOf(catID));
		tv.setText(catVal);

		tv = (TextView)getActivity().findViewById(R.id.paymentCategoryOneView);
		catID = (String)bookingData.get("break1");
		catVal = LookupUtil.getLookupName(this.db, Integer.valueOf(catID));
		tv.setText(catVal);

		tv = (TextView)getActivity().findViewById(R.id.paymentCategoryTwoView);
		catID = (String)bookingData.get("break2");
		catVal = LookupUtil.getLookupName(this.db, Integer.valueOf(catID));
		tv.setText(catVal);

		tv = (TextView)getActivity().findViewById(R.id.paymentCategoryThreeView);
		catID = (String)bookingData.get("break3");
		catVal = LookupUtil.getLookupName(this.db, Integer.valueOf(catID));
		tv.setText(catVal);

		tv = (TextView)getActivity().findViewById(R.id.paymentCategoryFourView);
		catID = (String)bookingData.get("break4");
		catVal = LookupUtil.getLookupName(this.db, Integer.valueOf(catID));
		tv.setText(catVal);

		tv = (TextView)getActivity().findViewById(R.id.paymentCategoryFiveView);
		catID = (String)bookingData.get("break5");
		catVal = LookupUtil.getLookupName(this.db, Integer.valueOf(catID));
		tv.setText(catVal);

		tv = (TextView)getActivity().findViewById(R.id.paymentAmountOneView);
		// amt1 to amt5 are stored as text and parsed here, so "1500" shows as "1,500.00".
		// Double.valueOf throws on null or non-numeric text.
		Double amt = Double.valueOf((String)bookingData.get("amt1"));
	    tv.setText(df.format(amt));
		
	    tv = (TextView)getActivity().findViewById(R.id.paymentAmountTwoView);
	    amt = Double.valueOf((String)bookingData.get("amt2"));
		tv.setText(df.format(amt));

		tv = (TextView)getActivity().findViewById(R.id.paymentAmountThreeView);
		amt = Double.valueOf((String)bookingData.get("amt3"));
	    tv.setText(df.format(amt));

		tv = (TextView)getActivity().findViewById(R.id.paymentAmountFourView);
		amt = Double.valueOf((String)bookingData.get("amt4"));
	    tv.setText(df.format(amt));

		tv = (TextView)getActivity().findViewById(R.id.paymentAmountFiveView);
		amt = Double.valueOf((String)bookingData.get("amt5"));
	    tv.setText(df.format(amt));

		// Last we do the pay expected date
	    try{	 
		    // Reads the booking's calendar rows of event type 'O', the same linkID link that
		    // deleteBooking and the Schedule tab use.
		    String query = "select * from calendar where linkID = " + ((BookingDetailActivity)getActivity()).bookingId + " and eventType = 'O'";
		    Cursor c = db.rawQuery(query, null);		    
		    tv = (TextView)getActivity().findViewById(R.id.payExepctedView);
		    // Only the first matching row is used. With no match, the view keeps its layout text.
		    if(c.moveToFirst()){
			    Date d = input.parse(c.getString(c.getColumnIndex("starttime")));
			    tv.setText(format.format(d));		    	
		    }
		    c.close();
	    }catch(Exception ex){
	    	// Parse and query errors are logged, not rethrown, so the tab still shows everything
	    	// filled above.
	    	Log.e("BookingDetailPaymentFragment","Formattting pay expected",ex);
	    }
		
	}

}
