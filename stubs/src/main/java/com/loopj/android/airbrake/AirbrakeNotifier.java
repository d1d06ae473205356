package com.loopj.android.airbrake;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Airbrake crash reporter, which this build cannot have: registering only logs.
 */
public class AirbrakeNotifier
{

	public static void register( Context context, String apiKey )
	{
		Log.v( "AIRBRAKE", "registered: " + context.getClass().getSimpleName() );
	}
}
