/*
 * Logs a tasks-button click under the "Home" tag and calls iPerformActivity.openTasks to start the
 * tasks screen.
 */
package com.tellania.iperform;

import android.util.Log;
import android.view.View;

class TasksClickListener implements View.OnClickListener {
	TasksClickListener(iPerformActivity activity) {
	   this.activity = activity;
	}

	final iPerformActivity activity;

	@Override
	public void onClick(View view) {
	   Log.d("Home", "Tasks button clicked");
	   activity.openTasks();
	}
}
