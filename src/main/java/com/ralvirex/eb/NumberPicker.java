package com.ralvirex.eb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.airbrake.AirbrakeNotifier;

/**
 * Picker for a whole number between the "minValue" and "maxValue" extras, starting at
 * "numberValue" and titled by "title". The result comes back as "numberValue" with RESULT_OK, or
 * RESULT_CANCELED with no data.
 */
public class NumberPicker extends Activity
{

	int minValue = 0;
	int maxValue = 0;
	TextView numberValue;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");

		setContentView(R.layout.number_picker);

		Bundle extras = getIntent().getExtras();
		minValue = extras.getInt("minValue");
		maxValue = extras.getInt("maxValue");
		// A start value outside the range starts at the nearer bound.
		int number = Math.min(Math.max(extras.getInt("numberValue"), minValue), maxValue);
		((TextView) findViewById(R.id.textView1)).setText(extras.getString("title"));
		numberValue = (TextView) findViewById(R.id.textView2);
		numberValue.setText(number + "");
	}

	public void setValue(View v)
	{
		Intent intent = new Intent();
		intent.putExtra("numberValue", Integer.valueOf(numberValue.getText().toString()));
		setResult(RESULT_OK, intent);
		finish();
	}

	public void cancelDialog(View v)
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	public void incrementNumber(View v)
	{
		int num = Integer.valueOf(numberValue.getText().toString());
		++num;
		// The number wraps within minValue..maxValue in both directions.
		if (num > maxValue) num = minValue;
		numberValue.setText(num + "");
	}

	public void decrementNumber(View v)
	{
		int num = Integer.valueOf(numberValue.getText().toString());
		--num;
		if (num < minValue) num = maxValue;
		numberValue.setText(num + "");
	}
}
