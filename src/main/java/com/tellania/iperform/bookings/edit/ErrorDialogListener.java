/*
 * Handles OK on the missing-title alert: it selects the first tab, which holds the project title,
 * then cancels the dialog.
 */
package com.tellania.iperform.bookings.edit;

import android.content.DialogInterface;

class ErrorDialogListener implements DialogInterface.OnClickListener 
{
	final BookingEditActivity activity; 
	
	ErrorDialogListener(BookingEditActivity activity) {this.activity = activity;}
	
    public void onClick(DialogInterface dialog, int whichButton) 
    {
        activity.getSupportActionBar().setSelectedNavigationItem(0);
	    dialog.cancel();
    }
}
