/*
 * Dialog button handler: it moves focus to the fragment's start-time field, then cancels the
 * dialog, exactly as StartTimeFocusListener does.
 */
package com.tellania.iperform.auditions.edit;

import android.content.DialogInterface;

class StartTimeDismissListener implements DialogInterface.OnClickListener {
	final AuditionEditMainFragment fragment;
	
	StartTimeDismissListener(AuditionEditMainFragment theFragment)
	{
		this.fragment = theFragment;
	}

	public void onClick(DialogInterface theDialog, int theArg1) {
		fragment.startTimePicker.requestFocus();
		theDialog.cancel();
		
	}
}
