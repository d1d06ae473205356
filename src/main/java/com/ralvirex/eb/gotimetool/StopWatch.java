/*
 * Times contractions and saves each as a contraction record through the application's data
 * manager. Stop fixes the stop time, and getTime then builds a record keyed by the start time with
 * the elapsed time and adds it. The next start measures the gap since that stop, stores it as the
 * interval on that same record and updates it. Reset clears the times so the next start records no
 * interval. Times are formatted as minutes, seconds and hundredths.
 */
package com.ralvirex.eb.gotimetool;

import android.content.Context;

import com.ralvirex.eb.data.ContractionData;
import com.ralvirex.eb.data.EBApplication;

public class StopWatch
{

	private long startTime = 0;
	private long stopTime = 0;
	private boolean running = false;
	Context ctxt;
	private EBApplication ebApp;
	ContractionData data;

	/**
	 * The application context must be an EBApplication, because its data manager stores the
	 * records.
	 */
	public StopWatch(Context context)
	{
		ctxt = context;
		ebApp = (EBApplication) ctxt.getApplicationContext();
	}

	// when press start button.
	public String start()
	{
		// The gap since the last stop counts as the interval. It is forced to zero when stopTime
		// is 0, which is the case before any stop and after reset.
		long diffTime = System.currentTimeMillis() - stopTime;
		if (stopTime == 0) diffTime = 0;
		startTime = System.currentTimeMillis();
		running = true;

		// Only a positive gap updates the record that getTime built after the last stop. Example:
		// stopped at 10,000 ms and started at 70,000 ms gives 60,000, shown as "01.00.00".
		if (diffTime > 0)
		{
			data.setInterval(diffTime);
			ebApp.dataManager.updatecontractiondata(data);
		}
		return findStartDiff(diffTime);
	}

	// when press stop button.
	public void stop()
	{

		stopTime = System.currentTimeMillis();
		running = false;

	}

	public boolean isRunning()
	{
		return running;
	}

	// when press reset button.
	public void reset()
	{
		startTime = 0;
		stopTime = 0;
		running = false;

	}

	// Formats the time since the last stop.
	public String findStartDiff(long diffTime)
	{
		return timeCalculation(diffTime);
	}

	// elaspsed time in milli seconds.
	public long getElapsedTime()
	{
		long elapsed;
		if (running)
		{
			// While running the value grows with the clock. Once stopped it stays fixed at
			// stopTime minus startTime.
			elapsed = System.currentTimeMillis() - startTime;
		} else
		{
			elapsed = stopTime - startTime;
		}
		return elapsed;
	}

	// Formats the elapsed time; once stopped, the contraction is saved.
	public String getTime()
	{
		long timestamp = getElapsedTime();
		// Every call made while stopped adds a new record and keeps it in data, so that the next
		// start() can set its interval.
		if (!running)
		{
			data = new ContractionData();

			data.setId(startTime);
			data.setTime(timestamp);
			ebApp.dataManager.addcontractiondata(data);
		}
		return timeCalculation(timestamp);
	}

	public String timeCalculation(long timestamp)
	{
		// Example: 83,456 ms gives 1 minute and a 23,456 ms remainder, which is 23 seconds, and
		// (23456 / 10) % 100 is 45 hundredths.
		int minVal = (int) (timestamp / (60 * 1000));
		int miliSecVal = (int) (timestamp % (60 * 1000));
		int secVal = miliSecVal / 1000;
		miliSecVal = (miliSecVal / 10) % 100;

		int miliSec;

		// When stopped the hundredths stay exact. While running they are cut to tens, so 83,456 ms
		// shows "01.23.40" while running and "01.23.45" once stopped.
		if (!running)
			miliSec = miliSecVal;
		else
			miliSec = ((miliSecVal / 10) * 10);

		String minString = minVal + "";
		if (minVal < 10) minString = "0" + minVal;
		String secString = secVal + "";
		if (secVal < 10) secString = "0" + secVal;

		if (miliSec == 100) miliSec = 0;
		String milliSecString = miliSec + "";
		if (miliSec < 10) milliSecString = "0" + miliSec;

		return minString + "." + secString + "." + milliSecString;
	}
}
