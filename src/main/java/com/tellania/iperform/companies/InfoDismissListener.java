/*
 * On closing the info dialog, writes the ticked info names, joined by commas, into the info text
 * view.
 */
package com.tellania.iperform.companies;

import android.content.DialogInterface;
import android.widget.TextView;

import com.tellania.iperform.R;

class InfoDismissListener implements DialogInterface.OnDismissListener {

	CompanyEditActivity activity;
	
	InfoDismissListener(CompanyEditActivity activity) {
		this.activity= activity;
	}

	public void onDismiss(DialogInterface dialog) {

		StringBuffer infoBuffer = new StringBuffer();
		
		// infoNames runs parallel to infoChecked; names are appended in index order, and an empty
		// selection clears the view.
		for (int i = 0; i < activity.infoChecked.length; i++) {

			if (activity.infoChecked[i]) {
				if (infoBuffer.length() > 0) {
					infoBuffer.append(", ");
				}
				
				infoBuffer.append(activity.infoNames.get(i));
			}
		}
		
		((TextView) activity.findViewById(R.id.info)).setText(infoBuffer.toString());
		
	}

}
