/*
 * Turns a tap on a row of the audition list into a launch of the detail screen for that row,
 * looking the record up through the owning activity's adapter by position and passing only its id.
 */
package com.tellania.iperform.auditions;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class AuditionItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final AuditionsActivity activity;

	AuditionItemClickListener( final AuditionsActivity activityParm )
	{
		activity = activityParm;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

        try
        {
			// A failure here, such as a position outside the list, is only logged at verbose level
			// and the tap does nothing.
			AuditionRecord theRecord = activity.adapter.getAudition(position);
	
	    	Intent auditionIntent = new Intent(activity.activity, AuditionDetailActivity.class);
	    	// The detail screen receives the record's id under the key "id".
	    	auditionIntent.putExtra("id", theRecord.id);
	    	activity.activity.startActivity(auditionIntent);
		}
		catch( Exception e )
		{
			Log.v("Auditions", e.toString() );
		}
	}
}
