/*
 * Runs when the delete confirmation's OK is pressed, removing the detail screen's current company
 * through its open database, then closing that screen.
 */
package com.tellania.iperform.companies;

import android.content.DialogInterface;
import android.database.Cursor;

import com.tellania.iperform.util.CacheManager;

	class DeleteCompanyDialogListener implements DialogInterface.OnClickListener {
		
		final CompanyDetailActivity activity;
		
		DeleteCompanyDialogListener(CompanyDetailActivity activity){
			this.activity = activity;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			
	        String query = "select syncStatus from company where _id = " + this.activity.companyId;
	        Cursor cursor = this.activity.db.rawQuery(query, null);
	        if (cursor.moveToFirst()) {
	        	// A company whose syncStatus is N is deleted outright; any other is marked D and
	        	// its contacts get companyID -1. Either way the cache is told to detach it. With
	        	// no row, nothing changes and the screen still closes.
	        	if (cursor.getString(0).compareTo("N") == 0)
	        		this.activity.db.delete("company","_id=?", new String[]{Integer.toString(this.activity.companyId)});
	        	else {
	        		this.activity.db.execSQL("update company set syncStatus = 'D' where _id = " + this.activity.companyId);
	        		this.activity.db.execSQL("update contacts set companyID = -1 where companyID = " + this.activity.companyId);
	        	}
	        	
	        	CacheManager.detachCompany(this.activity.companyId, this.activity.activity);
	        	
	        }

	        this.activity.finish();
		}
	}
