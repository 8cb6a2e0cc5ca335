/*
 * Cancels the alert shown when the company has no main phone number and the main phone row is
 * tapped.
 */
package com.tellania.iperform.companies;

import android.content.DialogInterface;

	class NoMainPhoneDialogListener implements DialogInterface.OnClickListener {
		
		final CompanyListItemClickListener listener;
		
		NoMainPhoneDialogListener(CompanyListItemClickListener listener){
			this.listener = listener;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
		
	}
