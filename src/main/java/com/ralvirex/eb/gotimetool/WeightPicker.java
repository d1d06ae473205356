/*
 * Shows a centred dialog-style screen for picking a weight in pounds and ounces. The caller passes
 * the start values as the extras "weightInPound" and "weightInOunc". Plus and minus buttons step
 * each number with wrap-around. Confirming parses both displayed numbers and returns them under
 * the same extra keys with RESULT_OK. Cancelling returns RESULT_CANCELED with no data.
 */
package com.ralvirex.eb.gotimetool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralvirex.eb.R;
import com.ralvirex.eb.data.EBApplication;
import com.loopj.android.airbrake.AirbrakeNotifier;

public class WeightPicker extends Activity
{

	int weightInPound = 0;
	int weightInOunc = 0;
	TextView poundNumberValue;
	TextView ouncNumberValue;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registers the crash-report notifier with the given key before any layout work.
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");

		getWindow().setGravity(Gravity.CENTER);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		// On tablets the full-screen window is clamped to at most 768 by 1280 pixels.
		if (EBApplication.IsTablet())
		{
			if (width > 768) width = 768;
			if (height > 1280) height = 1280;
		}
		getWindow().setLayout(width, height);

		setContentView(R.layout.weight_picker);

		Bundle extras = getIntent().getExtras();
		// With no extras, both values stay 0.
		if (extras != null)
		{
			weightInPound = extras.getInt("weightInPound");
			weightInOunc = extras.getInt("weightInOunc");
		}
		poundNumberValue = (TextView) findViewById(R.id.textView1);
		poundNumberValue.setText(weightInPound + "");
		ouncNumberValue = (TextView) findViewById(R.id.textView2);
		ouncNumberValue.setText(weightInOunc + "");
	}

	public void setValue(View v)
	{
		// The displayed text is the value returned. It is always an integer, because this class is
		// the only thing that writes it.
		weightInPound = Integer.valueOf(poundNumberValue.getText().toString());
		weightInOunc = Integer.valueOf(ouncNumberValue.getText().toString());
		Intent intent = new Intent();
		intent.putExtra("weightInPound", weightInPound);
		intent.putExtra("weightInOunc", weightInOunc);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void cancelDialog(View v)
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	public void incrementPoundNumber(View v)
	{
		int num = Integer.valueOf(poundNumberValue.getText().toString());
		++num;
		// Pounds cycle through 0 to 12, so incrementing 12 wraps to 0 and decrementing 0 wraps to
		// 12.
		if (num > 12) num = 0;
		poundNumberValue.setText(num + "");
	}

	public void decrementPoundNumber(View v)
	{
		int num = Integer.valueOf(poundNumberValue.getText().toString());
		--num;
		if (num < 0) num = 12;
		poundNumberValue.setText(num + "");
	}

	public void incrementOuncNumber(View v)
	{
		int num = Integer.valueOf(ouncNumberValue.getText().toString());
		++num;
		// Ounces cycle through 0 to 15, the number of ounces below a full pound.
		if (num > 15) num = 0;
		ouncNumberValue.setText(num + "");
	}

	public void decrementOuncNumber(View v)
	{
		int num = Integer.valueOf(ouncNumberValue.getText().toString());
		--num;
		if (num < 0) num = 15;
		ouncNumberValue.setText(num + "");
	}
}
