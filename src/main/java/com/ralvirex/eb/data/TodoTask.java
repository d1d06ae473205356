package com.ralvirex.eb.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One to-do task. The due date is kept as yyyy-MM-dd ("" when not set); the event URL is the Uri
 * of its calendar entry.
 */
public class TodoTask
{

	private long taskId;
	private String title;
	private String note;
	private String eventUrl;
	private String dueDate;
	private boolean completed;
	private Date baseDate;
	private boolean bundled;

	public TodoTask(long taskId, String title, String note, String eventUrl, String dueDate, boolean completed,
			Date baseDate, boolean bundled)
	{
		this.taskId = taskId;
		this.title = title;
		this.note = note;
		this.eventUrl = eventUrl;
		this.dueDate = dueDate;
		this.completed = completed;
		this.baseDate = baseDate;
		this.bundled = bundled;
	}

	public long getTaskId()
	{
		return taskId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public String getEventUrl()
	{
		return eventUrl;
	}

	public void setEventUrl(String eventUrl)
	{
		this.eventUrl = eventUrl;
	}

	public String getDueDate()
	{
		return dueDate;
	}

	public void setDate(String dueDate)
	{
		this.dueDate = dueDate;
	}

	/**
	 * The due date at midnight, or null when it is not set or does not parse.
	 */
	public Date getDate()
	{
		try
		{
			return new SimpleDateFormat("yyyy-MM-dd").parse(dueDate);
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	public boolean isCompleted()
	{
		return completed;
	}

	public void setCompleted(boolean completed)
	{
		this.completed = completed;
	}

	public boolean isBundled()
	{
		return bundled;
	}

	/**
	 * Due when the due date is not after the base date.
	 */
	public boolean isDue()
	{
		Date date = getDate();
		return date != null && !date.after(baseDate);
	}
}
