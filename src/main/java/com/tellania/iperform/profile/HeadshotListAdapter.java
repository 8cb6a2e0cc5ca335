package com.tellania.iperform.profile;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.util.ScaledBitmap;

import java.io.IOException;

/**
 * Rows come from fragment.headshots, not from ArrayAdapter's own storage, so that list must be
 * changed first and then notifyDataSetChanged called.
 */
class HeadshotListAdapter extends ArrayAdapter {

	final HeadshotsFragment fragment;
	
	public HeadshotListAdapter(HeadshotsFragment fragment, Context context, int resource) {
		super(context, resource);
		this.fragment = fragment;
	}
	
	public Headshot getHeadshot(int position) {
    	// Every element of headshots must be a Headshot, or this cast throws.
    	return (Headshot)fragment.headshots.get(position);
    }
	
	public int getCount() {
		return fragment.headshots.size();
	}
	
	public Object getItem(int position) {
		return getHeadshot(position);
	}
	
	/*
	 * Get a View for each row
	 */
	public View getView(int position, View view, ViewGroup parent)
	{
	    // A recycled row is reused as is, so every field below is set again.
	    if(view==null){
	 
	        LayoutInflater  mInflater = (LayoutInflater)IPerformApplication.getAppContext()
	        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        view=mInflater.inflate(R.layout.profile_headshot_layout, null);
	 
	    }
	     
	    /*
	     * Retrieve the headshot info for this row.
	     */
	    Headshot img = getHeadshot(position);
    	
    	/*
    	 * Set the text of the headshot notes
    	 */
    	TextView text = (TextView)view.findViewById(R.id.memo);
    	text.setText(img.notes);
    	
    	/*
    	 * The headshot type text, Commercial or Theatre
    	 */
    	TextView htype = (TextView)view.findViewById(R.id.headshotType);

    	/*
    	 * Set the date of the headshot 
    	 */
    	text = (TextView)view.findViewById(R.id.date);
    	// picDate is null when its stored text did not parse in loadHeadshots.
    	text.setText(img.picDate == null ? "" : fragment.dateFormat.format((img.picDate)));
    	
    	/*
    	 * Display headshot category
    	 */
    	if ("C".equals(img.picType)) {
    		htype.setText("Commercial"); 
    	} else {
    		htype.setText("Theatre");
    	}

    	/*
    	 * retrieve and display the headshot picture
    	 */
		Cursor c = fragment.database.rawQuery("select * from pictures where no =" + 
			img.pictureNo, null);
		ImageView bpp = (ImageView)view.findViewById(R.id.headshotPic);
		// When no pictures row matches, the image view keeps whatever a recycled row last showed.
		if (c.moveToFirst()) {
			byte[] blob = c.getBlob(c.getColumnIndex("picture"));
			try {
			    ScaledBitmap sb = new ScaledBitmap(blob, 150);
			    bpp.setImageBitmap(sb.getBitmap());					
			} catch (IOException e) {
				e.printStackTrace();					
			}
		}
		// Closed whether or not a row was found.
		c.close();
		
        /*
         * return the headshot details to caller as a view.
         */
	    return view;
	}
}
