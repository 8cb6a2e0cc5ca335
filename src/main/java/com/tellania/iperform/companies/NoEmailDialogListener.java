/*
 * Cancels the alert shown when the company has no email address and the email row is tapped.
 */
package com.tellania.iperform.companies;

import android.content.DialogInterface;

	class NoEmailDialogListener implements DialogInterface.OnClickListener {
		
		final CompanyListItemClickListener listener;
		
		NoEmailDialogListener(CompanyListItemClickListener listener){
			this.listener = listener;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
		
	}
