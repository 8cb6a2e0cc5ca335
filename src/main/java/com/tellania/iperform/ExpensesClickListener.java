/*
 * Forwards a click on the dashboard's expenses button to iPerformActivity.openFinances, after
 * logging the click under the "Home" tag.
 */
package com.tellania.iperform;

import android.util.Log;
import android.view.View;

class ExpensesClickListener implements View.OnClickListener {
	ExpensesClickListener(iPerformActivity activity) {
	   this.activity = activity;
	}

	final iPerformActivity activity;

	@Override
	public void onClick(View view) {
	   Log.d("Home", "Expenses button clicked");
	   activity.openFinances();
	}
}
