package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK, which this build cannot have: it only logs the sessions
 * and errors that the app reports.
 */
public class FlurryAgent
{

	public static void onStartSession( Context context, String apiKey )
	{
		Log.v( "FLURRY", "session start: " + context.getClass().getSimpleName() );
	}

	public static void onEndSession( Context context )
	{
		Log.v( "FLURRY", "session end: " + context.getClass().getSimpleName() );
	}

	public static void onError( String errorId, String message, String errorClass )
	{
		Log.v( "FLURRY", "error " + errorId + ": " + message + " (" + errorClass + ")" );
	}
}
