/*
 * Handles Cancel on the delete-company confirmation by doing nothing, so the dialog closes and the
 * company stays.
 */
package com.tellania.iperform.companies;

import android.content.DialogInterface;

	class CancelDeleteDialogListener implements DialogInterface.OnClickListener {
		
		final CompanyDetailActivity activity;

		CancelDeleteDialogListener(CompanyDetailActivity activity){
			this.activity = activity;
		}
		
		
		public void onClick(DialogInterface dialog, int which) {}	
	}
