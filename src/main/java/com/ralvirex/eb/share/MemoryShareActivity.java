package com.ralvirex.eb.share;

import android.os.Bundle;

import com.ralvirex.eb.data.DataManager;
import com.ralvirex.eb.data.EBApplication;
import com.ralvirex.eb.data.Week;

/**
 * Shares the memory of the week in the "week" extra: its question and answer, with its photo.
 */
public class MemoryShareActivity extends ShareActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DataManager dm = ((EBApplication) getApplicationContext()).dataManager;
		Week week = dm.getWeek(getIntent().getIntExtra("week", 1));

		String answer = week.getAnswer(dm.babyCount);
		String text = week.getQuestion(dm.babyCount) + (answer == null ? "" : " " + answer);

		setAdapter(new EBShareAdapter("My memory of week " + week.getWeekNumber(), text,
				week.getPhotoUrl(), "memory"));
	}
}
