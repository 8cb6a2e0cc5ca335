/*
 * Cancels the alert shown when the company has no website stored and the website row is tapped.
 */
package com.tellania.iperform.companies;

import android.content.DialogInterface;

	class NoWebsiteDialogListener implements DialogInterface.OnClickListener {
		
		final CompanyListItemClickListener listener;
		
		NoWebsiteDialogListener(CompanyListItemClickListener listener){
			this.listener = listener;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
		
	}
