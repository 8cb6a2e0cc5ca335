/*
 * Handles the button of the title-required dialog by selecting the first tab, Project, and
 * cancelling the dialog.
 */
package com.tellania.iperform.auditions.edit;

import android.content.DialogInterface;

class TitleRequiredListener implements DialogInterface.OnClickListener {

	final AuditionEditActivity activity;
	
	TitleRequiredListener( AuditionEditActivity activityParm )
	{
		activity = activityParm;
	}
   	
   	@Override
   	public void onClick( DialogInterface dialog, int id)
   	{
   		activity.getSupportActionBar().setSelectedNavigationItem(0);
        dialog.cancel();
   	}
}
