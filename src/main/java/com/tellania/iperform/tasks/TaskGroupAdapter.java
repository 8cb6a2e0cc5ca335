/*
 * Feeds an expandable task list with five fixed groups: no due date, overdue, due today, future
 * and completed. Each group is an SQL filter on the tasks table that skips rows whose syncStatus
 * is 'D'. getChildrenCount sizes a group with a count query, and loadTask fetches one child by
 * re-running the same filter with an offset, so the two must keep the same where clauses. Both
 * write the shared tasks.cursor, and loadTask also reconfigures the shared tasks formatters. The
 * day bounds are fixed when the adapter is built from tasks.now.
 */
package com.tellania.iperform.tasks;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellania.iperform.R;
import com.tellania.iperform.util.LookupUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

class TaskGroupAdapter extends BaseExpandableListAdapter {
	/**
	 * Context that also supplies the database helper, the shared cursor, the date formatters, the
	 * log tag and the reference time now.
	 */
	final Tasks tasks;
	// Local midnight today and tomorrow, each compared in the form TaskEdit stores a due value in:
	// the local date for a date alone, UTC for a date and time.
	String dayStart, dayEnd;
	TaskGroupAdapter(Tasks tasks)
	{
		super();
		this.tasks = tasks;
		// Hour, minute and second of tasks.now are zeroed in the device zone. Milliseconds remain,
		// but neither format prints them. In a zone five hours behind UTC, local midnight prints
		// as 05:00:00 in the UTC text.
		Calendar day = Calendar.getInstance();
		day.setTime(tasks.now);
		day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 0, 0, 0);
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		dayStart = String.format("(case when length(dueDate) > 10 then '%s' else '%s' end)", utc.format(day.getTime()), tasks.dateFormat.format(day.getTime()));
		// Calendar.add rolls the month and year, so the last day of a month yields the first day
		// of the next.
		day.add(Calendar.DATE, 1);
		dayEnd = String.format("(case when length(dueDate) > 10 then '%s' else '%s' end)", utc.format(day.getTime()), tasks.dateFormat.format(day.getTime()));
	}
	
	 /**
	  * Returns a new view on every call; getGroupView uses it for each header instead of reusing
	  * convertView.
	  */
	 public TextView createGroupHeaderView() {
	       AbsListView.LayoutParams _layoutParams =
	           new AbsListView.LayoutParams(
	               ViewGroup.LayoutParams.FILL_PARENT, 64);

	       TextView _groupHeaderView = new TextView(tasks);
	       _groupHeaderView.setLayoutParams(_layoutParams);
	       _groupHeaderView.setTypeface(Typeface.DEFAULT_BOLD);
	       _groupHeaderView.setTextSize(17);
	       _groupHeaderView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	       _groupHeaderView.setPadding(55, 0, 0, 0);
	       _groupHeaderView.setBackgroundColor(Color.LTGRAY);
	       return _groupHeaderView;
	    }

	protected TaskRow loadTask(int groupPosition, int childPosition)
	{
		// Starts with done false and null texts, which is what the caller gets when no row matches
		// or the query fails.
		TaskRow row = new TaskRow(tasks);
		String sql = null;
		try {
			
			// Case numbers must line up with getChildrenCount's queries and getGroup's labels.
			switch (groupPosition)
			{
				case 0:
					// A null, empty or all-zero timestamp all count as having no due date.
					sql = "select * from tasks where (dueDate is null or dueDate = '' or dueDate = '0000-00-00 00:00:00') and doneStatus = 0 and syncStatus <> 'D'";
					break;
				case 1:
					// Due dates are compared as text, each with the bound in its own form.
					sql = String.format("select * from tasks where syncStatus <> 'D' and doneStatus = 0 and dueDate <> '' and dueDate <> '0000-00-00 00:00:00' and dueDate < %s", dayStart);
					break;
				case 2:
					// Due today runs from local midnight today up to local midnight tomorrow.
					sql = String.format("select * from tasks where syncStatus <> 'D' and doneStatus = 0 and dueDate >= %s and dueDate < %s", dayStart, dayEnd);
					break;
				case 3:
					// Future starts at local midnight tomorrow, where due today ends.
					sql = String.format("select * from tasks where syncStatus <> 'D' and doneStatus = 0 and dueDate <> '' and dueDate <> '0000-00-00 00:00:00' and dueDate >= %s", dayEnd);
					break;
				case 4:
					// Completed tasks are listed whatever their due date.
					sql = "select * from tasks where doneStatus = 1 and syncStatus <> 'D'";
					break;
			}
			
			// The "limit offset,1" clause returns only the row at childPosition. For example,
			// child 3 gives "limit 3,1", the fourth match. Every child lookup therefore runs its
			// own query.
			tasks.cursor = tasks.dbHelper.getReadableDatabase().rawQuery(sql + " limit " + childPosition + ",1",null);
			if (tasks.cursor.moveToFirst())
			{
				row.id = tasks.cursor.getInt(tasks.cursor.getColumnIndex("_id"));
				if (tasks.cursor.getInt(tasks.cursor.getColumnIndex("doneStatus")) == 1)
					row.done = true;
				else
					row.done = false;
				row.title = tasks.cursor.getString(tasks.cursor.getColumnIndex("title"));
				// A contactID of -1 marks a task with no contact, and contactName then stays null.
				if (tasks.cursor.getInt(tasks.cursor.getColumnIndex("contactID")) != -1)
					row.contactName = LookupUtil.getContactName(tasks.dbHelper.getReadableDatabase(), tasks.cursor.getInt(tasks.cursor.getColumnIndex("contactID")));
				String dueDate;
				dueDate = tasks.cursor.getString(tasks.cursor.getColumnIndex("dueDate"));
				
				if (dueDate != null && dueDate.length() > 0)
				{
					// More than ten characters means a date and time stored in UTC, which is shown
					// in the device zone. Exactly ten means a date alone. Shorter text leaves
					// dueText null.
					if (dueDate.length() > 10)
					{
						// The shared formatters get a new zone and pattern on every call, so those
						// settings hold only until their next use.
						tasks.dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						Date dueDateObject = tasks.dateTimeFormat.parse(dueDate);
						tasks.defaultFormat.setTimeZone(TimeZone.getDefault());
						tasks.defaultFormat.applyPattern("EEE, MMM d h:mm a");
						row.dueText = tasks.defaultFormat.format(dueDateObject);
					}
					else if (dueDate.length() == 10)
					{
						Date dueDateObject = tasks.dateFormat.parse(dueDate);
						tasks.defaultFormat.applyPattern("EEE, MMM d");
						row.dueText = tasks.defaultFormat.format(dueDateObject);
					}
				}
				row.priority = tasks.cursor.getInt(tasks.cursor.getColumnIndex("priority"));
			}
			tasks.cursor.close();
		} catch (Exception ex){ Log.e(tasks.logTag, "GetChildObject", ex); }
		return row;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return loadTask(groupPosition,childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Loads the whole row only to read _id, so child ids are database keys.
		TaskRow row = loadTask(groupPosition,childPosition);
		return row.id;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
		    LayoutInflater li = (LayoutInflater)tasks.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    convertView = li.inflate(R.layout.task_child_layout, parent, false);
		}
		ImageView checkButton = (ImageView) convertView.findViewById(R.id.checkButton);
		TextView titleView = (TextView) convertView.findViewById(R.id.titleView);
		TextView contactView = (TextView) convertView.findViewById(R.id.contactView);
		TextView dateView = (TextView) convertView.findViewById(R.id.dateView);
		TextView priorityView = (TextView) convertView.findViewById(R.id.priorityView);
		
		TaskRow row = loadTask(groupPosition, childPosition);
		
		// The row view carries the task's _id as its view id.
		convertView.setId(row.id);
		
		if (row.done)	
			checkButton.setBackgroundDrawable(tasks.getResources().getDrawable(R.drawable.checked));
		else
			checkButton.setBackgroundDrawable(tasks.getResources().getDrawable(R.drawable.checkbox));
		
		// A focusable image in a list row would take focus from the row, so taps would no longer
		// reach the list's child click handling.
		checkButton.setFocusable(false);
		
		titleView.setText(row.title);
		if (row.contactName != null && row.contactName.length() > 0)
			contactView.setText(row.contactName);
		else
			contactView.setText("");
		
		if (row.dueText != null && row.dueText.length() > 0)
			dateView.setText(row.dueText);
		else
			dateView.setText("");
		
		// Only 1, 5 and 9 get a letter: 1 is high in red, 5 is medium in orange and 9 is low in
		// green. 0 and any other value show a black dash.
		if (row.priority == 0)
		{
			priorityView.setText("-");			
			priorityView.setTextColor(Color.BLACK);
		}
		else if (row.priority == 9)
		{
			priorityView.setText("L");
			priorityView.setTextColor(Color.GREEN);
		}
		else if (row.priority == 5)
		{
			priorityView.setText("M");
			priorityView.setTextColor(Color.rgb(0xff, 0xa5, 0x00));
		}
		else if (row.priority == 1)
		{
			priorityView.setText("H");
			priorityView.setTextColor(Color.RED);
		}
		else
		{
			priorityView.setText("-");			
			priorityView.setTextColor(Color.BLACK);
		}
		
		
		
		convertView.setMinimumHeight(95);
		
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		String sql = null;
		int ret = 0;
		try {
			switch (groupPosition)
			{
				case 0:
					sql = "select count(_id) from tasks where (dueDate is null or dueDate = '' or dueDate = '0000-00-00 00:00:00') and doneStatus = 0 and syncStatus <> 'D'";
					break;
				case 1:
					sql = String.format("select count(_id) from tasks where syncStatus <> 'D' and doneStatus = 0 and dueDate <> '' and dueDate <> '0000-00-00 00:00:00' and dueDate < %s", dayStart);
					break;
				case 2:
					sql = String.format("select count(_id) from tasks where syncStatus <> 'D' and doneStatus = 0 and dueDate >= %s and dueDate < %s",dayStart,dayEnd);
					break;
				case 3:
					sql = String.format("select count(_id) from tasks where syncStatus <> 'D' and doneStatus = 0 and dueDate <> '' and dueDate <> '0000-00-00 00:00:00' and dueDate >= %s",dayEnd);
					break;
				case 4:
					sql = "select count(_id) from tasks where doneStatus = 1 and syncStatus <> 'D'";
					break;
			}
			// Returns 0 when the group is unknown or the query fails, so that group shows no
			// children.
			tasks.cursor = tasks.dbHelper.getReadableDatabase().rawQuery(sql, null);
			if (tasks.cursor.moveToFirst())
				ret = tasks.cursor.getInt(0);
			tasks.cursor.close();
		} catch (SQLException ex){
			// SQL errors log the failing statement itself; other errors log a fixed message.
			Log.e(tasks.logTag, sql, ex);
		} catch (Exception ex){ Log.e(tasks.logTag, "Getting Children Count", ex); }
		return ret;
	}

	public Object getGroup(int groupPosition) {
		// Any position outside 0 to 4 gives "N/A".
		return 	groupPosition == 0 ? "No Due Date": 
				groupPosition == 1 ? "Overdue": 
				groupPosition == 2 ? "Due Today" : 
				groupPosition == 3 ? "Future" : 
				groupPosition == 4 ? "Completed" : "N/A";
	}

	@Override
	public int getGroupCount() {
		// Fixed at five, one for each case in loadTask and getChildrenCount.
		return 5;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Builds a new header each time and ignores convertView.
		TextView _groupHeaderView = createGroupHeaderView();
        _groupHeaderView.setText(getGroup(groupPosition).toString());
        return _groupHeaderView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
