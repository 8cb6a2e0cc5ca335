/*
 * Builds list rows for a ClothesRackFragment from its pictures list, reusing the headshot row
 * layout. Each row shows the notes, the date and a thumbnail read from the pictures table. The
 * adapter holds no data of its own: its count and items come straight from the fragment's list, so
 * the fragment must keep that list current and its database open while rows are drawn.
 */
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

class HeadshotPictureAdapter extends ArrayAdapter {

	final ClothesRackFragment fragment;
	
	public HeadshotPictureAdapter(ClothesRackFragment fragment, Context context, int resource) {
		super(context, resource);
		this.fragment = fragment;
	}
	
	public Headshot getHeadshot(int position) {
    	return (Headshot)fragment.pictures.get(position);
    }
	
	public int getCount() {
		return fragment.pictures.size();
	}
	
	public Object getItem(int position) {
		return getHeadshot(position);
	}
	
	/*
	 * Get a View for each row
	 */
	public View getView(int position, View view, ViewGroup parent)
	{
	    // A new row is inflated only when no recycled view is passed in; a recycled view has its
	    // fields overwritten below.
	    if(view==null){
	 
	        LayoutInflater  mInflater = (LayoutInflater)IPerformApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        view=mInflater.inflate(R.layout.profile_headshot_layout, null);
	 
	    }
	    
	    /*
	     * Retrieve the picture appropriate
	     * for this row number
	     */
	    Headshot img = getHeadshot(position);
    	
    	/*
    	 * Set the text of the memo
    	 */
    	TextView text = (TextView)view.findViewById(R.id.memo);
    	text.setText(img.notes);
    	
    	ImageView bpp = (ImageView)view.findViewById(R.id.headshotPic);
    	
    	/*
    	 * Set the date
    	 */
    	text = (TextView)view.findViewById(R.id.date);
    	// A null date shows as empty text instead of being formatted.
    	text.setText(img.picDate == null ? "" : fragment.dateFormat.format((img.picDate)));
    	
    	/*
    	 * retrieve and display the actual picture
    	 */
		Cursor c = fragment.database.rawQuery("select * from pictures where no =" + 
			img.pictureNo, null);
		// Only the first matching row is used. Its blob is scaled by ScaledBitmap with a size
		// argument of 150, and an IOException during decoding leaves the image view as it was.
		if (c.moveToFirst()) {
			byte[] blob = c.getBlob(c.getColumnIndex("picture"));
			try {
			    ScaledBitmap sb = new ScaledBitmap(blob, 150);
			    bpp.setImageBitmap(sb.getBitmap());					
			} catch (IOException e) {
				e.printStackTrace();					
			}
		}
		c.close();
	 
	    return view;
	}
}
