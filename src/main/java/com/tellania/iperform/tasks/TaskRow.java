/*
 * Holds one task's display fields, which TaskGroupAdapter.loadTask fills from a tasks row.
 */
package com.tellania.iperform.tasks;

class TaskRow {
	final Tasks tasks;
	public int id;
	public boolean done;
	public String title;
	public String contactName;
	public String dueText;
	public int priority;
	
	public TaskRow(Tasks tasks)
	{
		this.tasks = tasks;
		done = false;
	}
}
