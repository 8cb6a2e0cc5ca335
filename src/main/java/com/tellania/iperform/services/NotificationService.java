/*
 * Runs as a started Android service that cannot be bound, and it watches the local tasks table to
 * post reminder notifications. onCreate opens iperf.db once and prepares a UTC date parser, the
 * due-task query and a notification builder. It then starts a background thread running
 * NotificationTask, which reads all of these through package-private fields. Every one of those
 * fields must be set before that thread starts, because the thread begins querying with them at
 * once. onStartCommand returns START_STICKY, and onDestroy closes the shared database.
 */
package com.tellania.iperform.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tellania.iperform.database.IPerformDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class NotificationService extends Service {
	private IPerformDatabaseHelper dbHelper = null;
	SQLiteDatabase database = null;
	SimpleDateFormat dateFormat = null;
	String dueQuery = null;
	NotificationManager notificationManager;
	NotificationCompat.Builder builder;
	NotificationService serviceContext;
	/**
	 * Pause between two scans of the tasks table is 60000 ms, one minute, so a reminder can fire
	 * up to about a minute after its time.
	 */
	static long pollIntervalMillis = 60000;
	/**
	 * Indexed by the remindInterval column to give the minutes of warning before the due date: a
	 * stored 4 means 30 minutes and 12 means 10080 minutes, one week. A stored value above 12 is
	 * out of range and throws inside the poll loop.
	 */
	int[] remindIntervalMinutes = { 0, 5, 10, 15, 30, 45, 60, 120, 300, 900, 1440, 2880, 10080 };
	static String logTag = "NotificationSerivce";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.d(logTag, "onCreate");
		
		// Store a reference to ourselves for later
		serviceContext = this;
		
		// Get a notification manager reference
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		// Init the builder
		builder = new NotificationCompat.Builder(serviceContext);
		
		// Open the database
		dbHelper = new IPerformDatabaseHelper(NotificationService.this, "iperf.db");
		database = dbHelper.getWritableDatabase();
		
		// Preload what we need
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// dueDate strings in the table are read as UTC times, so reminder times are compared in
		// UTC.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Selects tasks that are not done, not yet reminded, have a reminder set and have a due
		// date longer than ten characters, so a bare yyyy-MM-dd value without a time is skipped;
		// the earliest due comes first.
		dueQuery = "select * from tasks where (doneStatus = 0 and remindSent = 0 and remindInterval <> 0 and dueDate <> '' and length(dueDate) > 10) order by dueDate asc";
		
		try {
			Thread pollThread = new Thread(new NotificationTask(this));
			pollThread.start();
		} catch (Exception e) {
			Log.e(logTag, e.getMessage());
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d(logTag, "onDestroy");
		
		// Close the database here
		database.close();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d(logTag, "onStart");
	}
}
