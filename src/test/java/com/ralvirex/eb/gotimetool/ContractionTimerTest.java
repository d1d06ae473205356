/*
 * Drives the contraction timer screen by clicking its start/stop and reset buttons, sleeping real
 * time between clicks, and then checks the shown text and the single row in the contraction table.
 * JUnit makes a new test instance for each test, so the field initializers build a fresh activity
 * and button every time. The clicks follow a fixed cycle: the first click starts timing. The
 * second stops it and stores the duration with interval 0. The next start fills in the interval on
 * that same row, since storedContraction still finds exactly one row.
 */
package com.ralvirex.eb.gotimetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralvirex.eb.R;
import com.ralvirex.eb.data.EBApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContractionTimerTest
{
	/**
	 * setup() takes the activity through create, start and resume, so its views and stopwatch
	 * exist before any click.
	 */
	private final ContractionTimer timer = Robolectric.buildActivity(ContractionTimer.class).setup().get();
	private final View startStop = timer.findViewById(R.id.btn_start_stop);

	private String text(int id)
	{
		return ((TextView) timer.findViewById(id)).getText().toString();
	}

	// Returns {time, interval} of the only stored contraction.
	private long[] storedContraction()
	{
		// Reads through the application's data manager so it sees what the activity wrote;
		// asserting a count of 1 also proves that later clicks update the row instead of adding
		// one.
		Cursor cursor = ((EBApplication) timer.getApplication()).dataManager.getReadableDatabase()
				.rawQuery("SELECT time, interval FROM contraction", null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		long[] row = { cursor.getLong(0), cursor.getLong(1) };
		cursor.close();
		return row;
	}

	@Test
	public void storesDurationThenInterval() throws Exception
	{
		startStop.performClick();
		// Real elapsed time is needed for a non-zero reading; idling the main looper then runs the
		// display updates the activity posted meanwhile.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals("00.00.00", text(R.id.txt_contraction_time));
		startStop.performClick();
		long[] row = storedContraction();
		assertTrue(row[0] >= 300);
		assertEquals(0, row[1]);
		// After stopping, the time field shows the stored duration in the stopwatch's own format.
		assertEquals(timer.stopWatch.timeCalculation(row[0]), text(R.id.txt_contraction_time));
		Thread.sleep(200);
		startStop.performClick();
		row = storedContraction();
		assertTrue(row[1] >= 200);
		assertEquals(timer.stopWatch.timeCalculation(row[1]), text(R.id.txt_contraction_interval));
	}

	@Test
	public void resetStartsAfreshWithoutInterval() throws Exception
	{
		startStop.performClick();
		Thread.sleep(100);
		startStop.performClick();
		timer.findViewById(R.id.btn_reset).performClick();
		assertEquals("00.00.00", text(R.id.txt_contraction_time));
		Thread.sleep(100);
		// After reset, starting again must not measure the gap since the previous contraction, so
		// both the interval field and the stored interval stay zero.
		startStop.performClick();
		assertEquals("00.00.00", text(R.id.txt_contraction_interval));
		assertEquals(0, storedContraction()[1]);
	}

	@Test
	public void timeCalculationFormatsStoppedAndRunning()
	{
		// Read as milliseconds, 83456 is 1 min 23.456 s, giving 01.23.45 while stopped; once
		// started, the same value gives 01.23.40, so only the last digit differs.
		assertEquals("01.23.45", timer.stopWatch.timeCalculation(83456));
		startStop.performClick();
		assertEquals("01.23.40", timer.stopWatch.timeCalculation(83456));
	}
}
