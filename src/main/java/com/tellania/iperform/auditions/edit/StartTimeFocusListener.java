/*
 * Dialog button handler: it moves focus to the fragment's start-time field, then cancels the
 * dialog, exactly as StartTimeDismissListener does.
 */
package com.tellania.iperform.auditions.edit;

import android.content.DialogInterface;

class StartTimeFocusListener implements DialogInterface.OnClickListener {
	final AuditionEditMainFragment fragment;
	
	StartTimeFocusListener(AuditionEditMainFragment theFragment)
	{
		this.fragment = theFragment;
	}

	public void onClick(DialogInterface theDialog, int theArg1) {
		fragment.startTimePicker.requestFocus();
		theDialog.cancel();
		
	}
}
