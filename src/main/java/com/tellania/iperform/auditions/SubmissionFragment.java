/*
 * Fills the submission tab of the audition detail screen from the host activity's auditionData map
 * each time the fragment resumes, opening a database for the lookups and closing it on pause.
 * Every map value is read as a string: the submitter code picks a label, picture ids load and
 * scale images from the pictures table, and contact ids become names through LookupUtil. An id of
 * -1 leaves its view untouched.
 */
package com.tellania.iperform.auditions;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.LookupUtil;
import com.tellania.iperform.util.ScaledBitmap;

import java.io.IOException;
import java.util.HashMap;

public class SubmissionFragment extends Fragment {

	/**
	 * Open only between onResume and onPause, and null otherwise.
	 */
	private SQLiteDatabase database;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.audition_detail_submission_fragment, container, false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		database.close();
		// Cleared so the next onResume opens a new connection instead of reusing a closed one.
		database = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		IPerformDatabaseHelper databaseHelper = new IPerformDatabaseHelper(
				IPerformApplication.getAppContext(),
				"iperf.db");
		database = databaseHelper.getWritableDatabase();
		
		// The host must be an AuditionDetailActivity with auditionData already filled; a missing
		// key gives parseInt a null below, which throws NumberFormatException.
		HashMap auditionData = ((AuditionDetailActivity)getActivity()).auditionData;
		
		TextView submitBy = (TextView)getActivity().findViewById(R.id.submitByView);
		ImageView headshot = (ImageView)getActivity().findViewById(R.id.headshotImage);
		ImageView wardrobe = (ImageView)getActivity().findViewById(R.id.wardrobeImage);
		TextView metFirst = (TextView)getActivity().findViewById(R.id.metFirstView);
		TextView metSecond = (TextView)getActivity().findViewById(R.id.metSecondView);
		TextView feedback = (TextView)getActivity().findViewById(R.id.feedbackView);

		// Codes 0 to 3 each pick a label; any other value leaves the view's text as it was.
		int subType = Integer.parseInt((String)auditionData.get("subtype"));
		if ( subType == 0 )
			submitBy.setText(R.string.agent);
		else if ( subType == 1 )
			submitBy.setText(R.string.castdirector);
		else if ( subType == 2 )
			submitBy.setText(R.string.self);
		else if ( subType == 3 )
			submitBy.setText(R.string.other);
		
		int headshotid = Integer.parseInt((String)auditionData.get("headshotid"));
		if ( headshotid != -1 )
		{
			// The picture is found by its no column; if no row matches, moveToFirst is false and
			// the image stays unset.
			String headQuery = "select * from pictures where no = " + headshotid;
			Cursor cursor = database.rawQuery(headQuery, null);

			if ( cursor.moveToFirst() )
			{
				byte[] bytes = cursor.getBlob(cursor.getColumnIndex("picture"));
				try {
					// Decodes the stored blob and scales it with a size argument of 150; an
					// IOException is printed and the image stays empty.
					headshot.setImageBitmap( new ScaledBitmap( bytes, 150 ).getBitmap() );
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Closed whether or not a row was found.
			cursor.close();
		}
		
		int castDirectorId = Integer.parseInt((String)auditionData.get("castdirectorid"));
		if ( castDirectorId != -1 )
			metFirst.setText( LookupUtil.getContactName(database, castDirectorId) );
			
		int directorId = Integer.parseInt((String)auditionData.get("directorid"));
		if ( directorId != -1 )
			metSecond.setText( LookupUtil.getContactName(database, directorId) );
		
		int wardrobeid = Integer.parseInt((String)auditionData.get("wardrobeid"));
		if ( wardrobeid != -1 )
		{
			String wardrobeQuery = "select * from pictures where no = " + wardrobeid;
			Cursor cursor = database.rawQuery(wardrobeQuery, null);

			if ( cursor.moveToFirst() )
			{
				byte[] bytes = cursor.getBlob(cursor.getColumnIndex("picture"));
				try {
					// Same decode and scale as the headshot, with the same size argument.
					wardrobe.setImageBitmap( new ScaledBitmap( bytes, 150 ).getBitmap() );
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			cursor.close();
		}
		
		// Shown as stored, with no parsing, unlike the id fields above.
		feedback.setText( (CharSequence)auditionData.get("comments") );
	}		
}
