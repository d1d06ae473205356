/*
 * Drives the birth announcement screens end to end under Robolectric. One test creates an
 * announcement through the form and its weight, length and photo pickers, then lists, shares,
 * reopens and deletes it. Another covers the form's required-field alerts, and a third covers when
 * the survey tracker invites on Back. A screen that a parent starts is built from the parent's
 * next started intent, and picker results go back through receiveResult, as the system would pass
 * them between real activities.
 */
package com.ralvirex.eb.gotimetool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fsr.tracker.app.TrackingContext;
import com.ralvirex.eb.NumberPicker;
import com.ralvirex.eb.R;
import com.ralvirex.eb.data.EBApplication;
import com.ralvirex.eb.photopicker.PhotoPicker;
import com.ralvirex.eb.share.BirthAnnouncementShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BirthAnnouncementTest {

	/**
	 * All tests work on the running application, so its data manager and files are what the
	 * screens read and write.
	 */
	private EBApplication app = (EBApplication) RuntimeEnvironment.getApplication();

	/** Opens the screen that the parent started, as the system would. */
	private <T extends Activity> T open(Activity parent, Class<T> type) {
		// getNextStartedActivity takes the intent off the parent's queue, so each call opens the
		// next screen that parent started.
		return Robolectric.buildActivity(type, shadowOf(parent).getNextStartedActivity()).setup().get();
	}

	/** Hands the finished picker's result back to the screen that started it. */
	private void returnResult(Activity parent, Activity picker) {
		shadowOf(parent).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void newAnnouncementIsSavedListedReopenedAndDeleted() throws Exception {
		ActivityController<BirthAnnouncementList> listScreen = Robolectric.buildActivity(BirthAnnouncementList.class).setup();
		BirthAnnouncementList list = listScreen.get();
		list.createBirthAnnouncement(null);
		BirthAnnouncement form = open(list, BirthAnnouncement.class);
		// A new form's mother field starts as "Proud Mom".
		assertEquals("Proud Mom", ((EditText) form.findViewById(R.id.editText2)).getText().toString());
		((EditText) form.findViewById(R.id.editText1)).setText("Lily");
		((EditText) form.findViewById(R.id.editText2)).setText("Proud Mom, Ann");

		form.findViewById(R.id.linearLayout5).performClick();
		WeightPicker weight = open(form, WeightPicker.class);
		// One pound down and one ounce up, once saved, make the 12 pounds, 1 ounces that the list
		// row later shows.
		weight.decrementPoundNumber(null);
		weight.incrementOuncNumber(null);
		weight.setValue(null);
		returnResult(form, weight);

		// The length starts at the nearer bound of 15..30 and wraps down to 30.
		form.findViewById(R.id.linearLayout4).performClick();
		NumberPicker length = open(form, NumberPicker.class);
		assertEquals("15", ((TextView) length.findViewById(R.id.textView2)).getText().toString());
		length.decrementNumber(null);
		length.setValue(null);
		returnResult(form, length);

		File camera = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
		camera.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(camera);
		// A 600x400 JPEG is written as Pic.jpg on external storage, which is the file the picker
		// reads after the camera returns.
		Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		form.findViewById(R.id.relativeLayout2).performClick();
		PhotoPicker picker = open(form, PhotoPicker.class);
		picker.findViewById(R.id.takePicture).performClick();
		// The camera request is answered RESULT_OK with no data, so the picker works from the file
		// alone.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, null);
		String photo = shadowOf(picker).getResultIntent().getStringExtra("img");
		// The picker returns, under "img", a path in the app's files named by its own "file_name"
		// extra.
		assertEquals(new File(app.getFilesDir(), picker.getIntent().getStringExtra("file_name")).getPath(), photo);
		// Here the 600-wide shot is stored 300 wide.
		assertEquals(300, BitmapFactory.decodeFile(photo).getWidth());
		returnResult(form, picker);
		assertNotNull(((ImageView) ((ViewGroup) form.findViewById(R.id.relativeLayout2)).getChildAt(0)).getDrawable());

		form.findViewById(R.id.save).performClick();
		assertTrue(form.isFinishing());
		// Saving finishes the form and leaves the announcement's preview image on disk.
		assertTrue(new File(app.dataManager.getBirthAnnouncements(0L).get(0).getPreviewPath()).exists());

		// Pausing and resuming the list makes it show the saved announcement.
		listScreen.pause().resume();
		View row = ((ViewGroup) list.findViewById(R.id.linearLayout3)).getChildAt(0);
		assertEquals("Lily", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		// The row text joins the saved weight and length, with a space at each end.
		assertEquals(" 12 pounds, 1 ounces and 30 inches ", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.imageView1)).getDrawable());
		row.findViewById(R.id.shareButton).performClick();
		Intent share = shadowOf(list).getNextStartedActivity();
		assertEquals(BirthAnnouncementShareActivity.class.getName(), share.getComponent().getClassName());
		// The share button starts BirthAnnouncementShareActivity with the row's index, 0, as
		// "babyIndex".
		assertEquals(0, share.getIntExtra("babyIndex", -1));

		row.performClick();
		BirthAnnouncement stored = open(list, BirthAnnouncement.class);
		assertEquals("Proud Mom, Ann", ((EditText) stored.findViewById(R.id.editText2)).getText().toString());
		stored.deleteBirthAnnouncement(null);
		assertTrue(app.dataManager.getBirthAnnouncements(0L).isEmpty());
		// Deleting the reopened announcement empties the list and removes the picked photo file as
		// well.
		assertFalse(new File(photo).exists());
	}

	@Test
	public void emptyFirstNameThenEmptyDescriptionAlertAndSaveNothing() {
		BirthAnnouncement form = Robolectric.buildActivity(BirthAnnouncement.class).setup().get();
		form.findViewById(R.id.save).performClick();
		// The first name is checked before the mother's name, so each empty field raises its alert
		// in turn.
		assertEquals("Please Enter Baby's First Name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((EditText) form.findViewById(R.id.editText1)).setText("Lily");
		((EditText) form.findViewById(R.id.editText2)).setText("");
		form.findViewById(R.id.save).performClick();
		assertEquals("Please Enter Mother's Name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// With either alert the form stays open and nothing is stored.
		assertFalse(form.isFinishing());
		assertTrue(app.dataManager.getBirthAnnouncements(0L).isEmpty());
	}

	@Test
	public void surveyIsAskedOnBackAtThirdLaunchThenEvery90Days() {
		TrackingContext tracking = TrackingContext.Instance();
		tracking.applicationLaunched(app);
		tracking.applicationLaunched(app);
		BirthAnnouncementList list = Robolectric.buildActivity(BirthAnnouncementList.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		list.dispatchKeyEvent(new KeyEvent(back));
		list.dispatchKeyEvent(new KeyEvent(up));
		// After the two counted launches, the first Back on the list raises the "DefaultMeasure"
		// invitation instead of closing the screen.
		assertEquals(Arrays.asList("DefaultMeasure"), tracking.getInvitations());
		assertFalse(list.isFinishing());
		list.dispatchKeyEvent(new KeyEvent(back));
		list.dispatchKeyEvent(new KeyEvent(up));
		assertEquals(Arrays.asList("DefaultMeasure"), tracking.getInvitations());
		// A second Back adds no invitation and finishes the screen.
		assertTrue(list.isFinishing());

		tracking.applicationLaunched(app);
		list.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// A further launch clears the invitations, and Back then raises none.
		assertTrue(tracking.getInvitations().isEmpty());

		// Moving the stored nextsurveydate back to 1 makes the survey due again, so Back invites
		// once more.
		app.getSharedPreferences("launchdata", 0).edit().putLong("nextsurveydate", 1).commit();
		list.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(Arrays.asList("DefaultMeasure"), tracking.getInvitations());
	}
}
