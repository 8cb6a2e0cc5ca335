/*
 * Cancels the alert shown when the company has no mobile number and the mobile phone row is
 * tapped.
 */
package com.tellania.iperform.companies;

import android.content.DialogInterface;

	class NoMobilePhoneDialogListener implements DialogInterface.OnClickListener {
		
		final CompanyListItemClickListener listener;
		
		NoMobilePhoneDialogListener(CompanyListItemClickListener listener){
			this.listener = listener;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
		
	}
