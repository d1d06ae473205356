package com.ralvirex.eb.data;

import android.app.Application;

import com.fsr.tracker.app.TrackingContext;

/**
 * The application object: it holds the one DataManager that every screen reads and writes
 * through, and knows whether the device is a tablet.
 */
public class EBApplication extends Application
{

	private static boolean isTablet = false;
	public DataManager dataManager = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// A smallest width of 600 dp or more counts as a tablet.
		isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
		dataManager = new DataManager( this );
		TrackingContext.Instance().applicationLaunched( this );
	}

	public static boolean IsTablet()
	{
		return isTablet;
	}

}
