/*
 * Times contractions with a StopWatch. The one button either starts it, shows the text start()
 * returns in the interval view and begins a 100 ms display loop, or stops it, ends the loop and
 * shows the final time. Reset clears both displays to timeCalculation(0) and ends the loop.
 */
package com.ralvirex.eb.gotimetool;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvirex.eb.R;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

/**
 * Contraction timer screen: one Start/Stop button and a Reset button drive a StopWatch, and the
 * display follows its time while it runs.
 */
public class ContractionTimer extends Activity
{

	private static final int TICK_MILLIS = 100;
	StopWatch stopWatch;
	TextView timeView;
	TextView intervalView;
	Button startStopButton;
	private Handler handler = new Handler();

	/**
	 * Redraws the running time and posts itself again every TICK_MILLIS; once the watch stops, it
	 * stops rescheduling.
	 */
	private Runnable ticker = new Runnable()
	{
		public void run()
		{
			if (stopWatch.isRunning())
			{
				timeView.setText(stopWatch.getTime());
				handler.postDelayed(this, TICK_MILLIS);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		setContentView(R.layout.contraction_timer);
		stopWatch = new StopWatch(this);
		timeView = (TextView) findViewById(R.id.txt_contraction_time);
		intervalView = (TextView) findViewById(R.id.txt_contraction_interval);
		startStopButton = (Button) findViewById(R.id.btn_start_stop);
		// Shows the zero time before the first start.
		timeView.setText(stopWatch.timeCalculation(0));
	}

	public void startStop(View v)
	{
		if (stopWatch.isRunning())
		{
			stopWatch.stop();
			// Removing the pending tick keeps the loop from running after stop; the line below
			// then shows the final time.
			handler.removeCallbacks(ticker);
			timeView.setText(stopWatch.getTime());
			startStopButton.setText(R.string.contraction_start);
		}
		else
		{
			// The text start() returns goes to the interval view when the watch starts.
			intervalView.setText(stopWatch.start());
			startStopButton.setText(R.string.contraction_stop);
			// post runs the first tick at once rather than after 100 ms.
			handler.post(ticker);
		}
	}

	public void resetTimer(View v)
	{
		stopWatch.reset();
		// Drops any queued tick, so it cannot redraw the time after the reset.
		handler.removeCallbacks(ticker);
		timeView.setText(stopWatch.timeCalculation(0));
		intervalView.setText(stopWatch.timeCalculation(0));
		startStopButton.setText(R.string.contraction_start);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
