package com.fsr.tracker.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ForeSee survey SDK, which this build cannot have. It counts the app's launches
 * (kept in SharedPreferences across runs), keeps each invitation it is asked for so that a run can
 * read it, and never completes a survey.
 */
public class TrackingContext
{

	private static TrackingContext instance = new TrackingContext();
	private final State state = new State();
	private final List<String> invitations = new ArrayList<String>();

	public static TrackingContext Instance()
	{
		return instance;
	}

	/** Counts one launch of the app; the invitations of the last launch are dropped. */
	public void applicationLaunched( Context context )
	{
		SharedPreferences prefs = context.getSharedPreferences( "fsr_tracker", Context.MODE_PRIVATE );
		state.launchCount = prefs.getInt( "launch_count", 0 ) + 1;
		prefs.edit().putInt( "launch_count", state.launchCount ).commit();
		invitations.clear();
	}

	public State getState()
	{
		return state;
	}

	public void triggerInvitation( String measure )
	{
		invitations.add( measure );
	}

	public List<String> getInvitations()
	{
		return invitations;
	}

	public static class State
	{
		private int launchCount = 0;

		public boolean isSurveyCompleted()
		{
			return false;
		}

		public int getLaunchCount()
		{
			return launchCount;
		}
	}
}
