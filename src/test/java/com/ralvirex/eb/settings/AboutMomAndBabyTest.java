/*
 * Edits the mom-and-baby settings screen and checks what it saves and refuses. Baby count goes
 * through the NumberPicker activity, whose result rebuilds one baby form per child in childLayout.
 * The due date goes through a date picker dialog, checked against an allowed range. Gender goes
 * through a list dialog. Saving writes through the application's data manager and finishes the
 * screen. The tests then read that data back and, in one case, on the week page.
 */
package com.ralvirex.eb.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvirex.eb.NumberPicker;
import com.ralvirex.eb.R;
import com.ralvirex.eb.data.EBApplication;
import com.ralvirex.eb.data.MomAndBaby;
import com.ralvirex.eb.pages.CoverFlow;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutMomAndBabyTest
{
	private AboutMomAndBaby activity;
	private LinearLayout forms;

	/**
	 * Also called in the middle of a test to open a fresh screen over the data saved so far.
	 */
	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(AboutMomAndBaby.class).setup().get();
		forms = activity.findViewById(R.id.childLayout);
	}

	private String text(int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The picker must be started with the current form count, and a returned count must rebuild
	 * the forms to that many and show the number in textView8.
	 */
	private void pickBabies(int count)
	{
		activity.findViewById(R.id.linearLayout5).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(NumberPicker.class.getName(), picker.getComponent().getClassName());
		assertEquals(forms.getChildCount(), picker.getIntExtra("numberValue", 0));
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("numberValue", count));
		assertEquals(count, forms.getChildCount());
		assertEquals("" + count, text(R.id.textView8));
	}

	/**
	 * Joda months run 1 to 12 and DatePickerDialog months 0 to 11, hence the minus one; idling
	 * lets the dialog's date callback run.
	 */
	private void pickDate(LocalDate date)
	{
		activity.findViewById(R.id.linearLayout2).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editsAndSavesMomAndBaby()
	{
		assertEquals(1, forms.getChildCount());
		// With nothing saved, the due date defaults to 280 days from today in MM/dd/yyyy form and
		// is compared after trimming.
		assertEquals(LocalDate.now().plusDays(280).toString("MM/dd/yyyy"), text(R.id.textView4).trim());
		((TextView) forms.getChildAt(0).findViewById(R.id.babyFirstName)).setText("Ann");
		// Growing to 3 forms and shrinking back to 1 must keep the first form and the name typed
		// into it, as the saved baby shows.
		pickBabies(3);
		pickBabies(1);
		forms.getChildAt(0).findViewById(R.id.babyGenderLayout).performClick();
		// The third gender item, index 2, is the one that sets "Female".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("Female", ((TextView) forms.getChildAt(0).findViewById(R.id.babyGender)).getText().toString());
		((TextView) activity.findViewById(R.id.editText1)).setText("Mia");
		((TextView) activity.findViewById(R.id.editText2)).setText("Tom");
		((TextView) activity.findViewById(R.id.editText3)).setText("Lee");
		LocalDate due = LocalDate.now().plusDays(100);
		pickDate(due);
		assertEquals(due.toString("MM/dd/yyyy"), text(R.id.textView4).trim());

		// button1 saves and finishes; getAllBaby then loads the stored babies into the mom object
		// for the checks.
		activity.findViewById(R.id.button1).performClick();
		assertTrue(activity.isFinishing());
		EBApplication app = (EBApplication) activity.getApplication();
		MomAndBaby mom = app.dataManager.getMom();
		app.dataManager.getAllBaby(mom);
		assertEquals("Mia", mom.getMomName());
		assertEquals(due.toString("MM/dd/yyyy"), mom.getDueDate().trim());
		assertEquals("Tom", mom.getPartnerName());
		assertEquals("Lee", mom.getBabyLastName());
		assertEquals(1, mom.getTotalBaby());
		assertEquals(1, mom.babyCount());
		assertEquals("Ann", mom.getBabyAtIndex(0).getBabyFirstName());
		assertEquals("Female", mom.getBabyAtIndex(0).getBabyGender());

		// A new week page must use the saved baby's name and count 100 days to the new due date.
		CoverFlow page = Robolectric.buildActivity(CoverFlow.class).setup().get();
		assertEquals("Ann is due in", ((TextView) page.findViewById(R.id.due_message)).getText().toString());
		assertEquals("100 days", ((TextView) page.findViewById(R.id.dueDays)).getText().toString());
	}

	@Test
	public void babyCountPickedButNotSavedKeepsStoredBabies()
	{
		// Two babies are saved; the reopened screen then only picks 1 without saving, so the store
		// must still hold 2.
		pickBabies(2);
		activity.findViewById(R.id.button1).performClick();
		setUp();
		pickBabies(1);
		EBApplication app = (EBApplication) activity.getApplication();
		MomAndBaby mom = app.dataManager.getMom();
		app.dataManager.getAllBaby(mom);
		assertEquals(2, mom.babyCount());
	}

	@Test
	public void dueDateOutsideRangeIsRefused()
	{
		String shown = text(R.id.textView4);
		LocalDate today = LocalDate.now();
		// Yesterday and 301 days ahead are both refused with an "Invalid Date" alert and leave the
		// shown date unchanged; dismissing the alert closes it.
		for (LocalDate wrong : new LocalDate[] { today.minusDays(1), today.plusDays(301) })
		{
			pickDate(wrong);
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(alert.isShowing());
			assertEquals("Invalid Date", shadowOf(alert).getTitle().toString());
			assertEquals(shown, text(R.id.textView4));
			alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(alert.isShowing());
		}
		// 300 days ahead is still accepted, so that is the upper end of the range.
		pickDate(today.plusDays(300));
		assertEquals(today.plusDays(300).toString("MM/dd/yyyy"), text(R.id.textView4).trim());
	}
}
