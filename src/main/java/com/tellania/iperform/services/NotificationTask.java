/*
 * Polls the tasks table without end on the thread that NotificationService starts, sharing that
 * service's database, parser, query, builder and notification manager. Each pass posts a
 * notification for every selected task whose reminder time has been reached, marks that task as
 * reminded, and then sleeps for the poll interval. Any exception ends the loop and the thread with
 * it.
 */
package com.tellania.iperform.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.tellania.iperform.R;
import com.tellania.iperform.tasks.TaskEdit;

import java.util.Calendar;
import java.util.Date;

class NotificationTask implements Runnable {
	final NotificationService service;
	
	NotificationTask(NotificationService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		try {
			while (true) {
				Date now = new Date();
				Cursor cursor = service.database.rawQuery(service.dueQuery, null);
				while (cursor.moveToNext()) {
					Date dueDate = service.dateFormat.parse(cursor.getString(cursor.getColumnIndex("dueDate")));
					int minutesDiff = service.remindIntervalMinutes[cursor.getInt(cursor.getColumnIndex("remindInterval"))];
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(dueDate);
					// Reminder time is the due date minus the chosen lead time: for a task due at
					// 14:00 UTC with remindInterval 4 (30 minutes), the first pass at or after
					// 13:30 fires it.
					calendar.add(Calendar.MINUTE, (-1 * minutesDiff));
					Date calDue = calendar.getTime();
					if (now.compareTo(calDue) >= 0) {
						Intent notifyIntent = new Intent(service.serviceContext, TaskEdit.class);
						notifyIntent.putExtra("id", cursor.getInt(0));
						
						// Use the task id as request code so each notification keeps its own extras
						PendingIntent contentIntent = PendingIntent.getActivity(service.serviceContext, cursor.getInt(0), notifyIntent, 0);
						
						// One builder is shared by every notification, so each field that differs
						// per task is set again here; the time shown is the reminder time, not the
						// due time.
						Notification note = service.builder.setContentTitle(cursor.getString(cursor.getColumnIndex("title")))
								.setSmallIcon(R.drawable.icon)
								.setWhen(calDue.getTime())
								.setAutoCancel(true)
								.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
								.setContentIntent(contentIntent)
								.getNotification();
						
						// Tag "T" plus the task id means a later notice for the same task replaces
						// the earlier one instead of stacking.
						service.notificationManager.notify("T", cursor.getInt(0), note);
						
						// Setting remindSent drops the task from the next pass's query, so each
						// task's reminder fires once.
						service.database.execSQL("update tasks set remindSent = 1 where _id = " + cursor.getInt(0));
					}
				}
				cursor.close();
				Thread.sleep(NotificationService.pollIntervalMillis);
			}
		} catch (Exception e) {
			Log.e(NotificationService.logTag, e.getMessage());
		}
	}
}
