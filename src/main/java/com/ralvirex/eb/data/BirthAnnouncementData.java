/*
 * Holds one birth-announcement row as DataManager.getBirthAnnouncements reads it, column for
 * column. Only the constructor sets fields, and the getters return them unchanged.
 */
package com.ralvirex.eb.data;

/**
 * One stored birth announcement. Time and date are the texts the screen shows, "" when not set.
 */
public class BirthAnnouncementData
{

	private long id;
	private String firstName;
	private String time;
	private String date;
	private int length;
	private int weightPound;
	/**
	 * Weight is split into whole pounds and ounces.
	 */
	private int weightOunc;
	private String description;
	/**
	 * photoUrl and previewPath are kept exactly as given and may be null.
	 */
	private String photoUrl;
	private String previewPath;

	public BirthAnnouncementData(long id, String firstName, String time, String date, int length, int weightPound,
			int weightOunc, String description, String photoUrl, String previewPath)
	{
		this.id = id;
		this.firstName = firstName;
		// A null time or date becomes "", so getTime and getDate never return null.
		this.time = time == null ? "" : time;
		this.date = date == null ? "" : date;
		this.length = length;
		this.weightPound = weightPound;
		this.weightOunc = weightOunc;
		this.description = description;
		this.photoUrl = photoUrl;
		this.previewPath = previewPath;
	}

	public long getId()
	{
		return id;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getTime()
	{
		return time;
	}

	public String getDate()
	{
		return date;
	}

	public int getLength()
	{
		return length;
	}

	public int getWeightPound()
	{
		return weightPound;
	}

	public int getWeightOunc()
	{
		return weightOunc;
	}

	public String getDescription()
	{
		return description;
	}

	public String getPhotoUrl()
	{
		return photoUrl;
	}

	public String getPreviewPath()
	{
		return previewPath;
	}
}
