package com.ralvirex.eb.data;

/**
 * One timed contraction: its id (the start time), its duration and the interval since the one
 * before, all in milliseconds.
 */
public class ContractionData
{

	private long id;
	private long time;
	private long interval;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public long getInterval()
	{
		return interval;
	}

	public void setInterval(long interval)
	{
		this.interval = interval;
	}
}
