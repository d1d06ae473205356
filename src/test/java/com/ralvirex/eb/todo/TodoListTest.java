/*
 * Checks the to-do list and its task screen together. Tasks are added through the list's add
 * button, the task screen and a date dialog. The tests then check rows, navigation, deletion, help
 * and photo thumbnails. Calendar events written for dated tasks are read back from the content
 * resolver's shadow as recorded insert, update and delete statements. Some checks use a new
 * DataManager rather than the application's own, to show the change reached the database and not
 * only the shared manager. Each test starts from a freshly built list.
 */
package com.ralvirex.eb.todo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirex.eb.R;
import com.ralvirex.eb.controls.GroupedTable;
import com.ralvirex.eb.controls.ThumbView;
import com.ralvirex.eb.data.DataManager;
import com.ralvirex.eb.data.EBApplication;
import com.ralvirex.eb.photopicker.PhotoPicker;
import com.ralvirex.eb.share.ShareInfo;
import com.ralvirex.eb.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TodoListTest {

	/**
	 * Rebuilt before each test; kept as a controller so the list can be paused and resumed to
	 * reload its rows.
	 */
	private ActivityController<TodoList> list;

	@Before
	public void openList() {
		list = Robolectric.buildActivity(TodoList.class).setup();
	}

	private EBApplication app() {
		return (EBApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * The shadow records every insert, update and delete sent through the app's content resolver,
	 * which is how calendar event changes are seen.
	 */
	private ShadowContentResolver calendar() {
		return shadowOf(app().getContentResolver());
	}

	private String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Row i is child i of the grouped table, and null once that child no longer exists.
	 */
	private TodoRow row(int i) {
		return (TodoRow) ((GroupedTable) list.get().findViewById(R.id.todo_table)).getChildAt(i);
	}

	// The task screen that the list started last
	private TodoTaskPreview preview() {
		return Robolectric.buildActivity(TodoTaskPreview.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
	}

	// Adds a task through the list's add button and the task screen; month is 0-based, -1 for no date
	private long add(String title, int month) {
		list.get().add(null);
		TodoTaskPreview p = preview();
		((EditText) p.findViewById(R.id.task_title)).setText(title);
		((EditText) p.findViewById(R.id.task_note)).setText("Note " + title);
		if (month >= 0) {
			p.findViewById(R.id.date_selection_row).performClick();
			DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// Every dated task falls on day 7 of the given month in 2030; idling runs the date
			// callback.
			d.updateDate(2030, month, 7);
			d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		p.save(null);
		assertTrue(p.isFinishing());
		list.pause().resume();
		return p.getIntent().getLongExtra("task_id", 0);
	}

	@Test
	public void addedTaskShowsWithEventAndEditChangesBoth() {
		long id = add("Pack bag", 2);
		assertEquals("Pack bag", text(row(0).findViewById(R.id.task_title)));
		// Month 2 is March: the row shows "March 07, 2030", while the task screen later shows
		// "03/07/2030".
		assertEquals("March 07, 2030", text(row(0).findViewById(R.id.task_date)));
		assertEquals("Note Pack bag", app().dataManager.getTaskWithId(id).getNote());
		String event = app().dataManager.getTaskWithId(id).getEventUrl();
		ShadowContentResolver.InsertStatement insert = calendar().getInsertStatements().get(0);
		assertEquals(Events.CONTENT_URI, insert.getUri());
		assertEquals("Pack bag", insert.getContentValues().getAsString(Events.TITLE));
		// The task stores the URI of the inserted event, which must lie under Events.CONTENT_URI;
		// the edit below must update that same URI with the new title.
		assertTrue(event.startsWith(Events.CONTENT_URI + "/"));

		row(0).performClick();
		TodoTaskPreview p = preview();
		assertEquals("03/07/2030", text(p.findViewById(R.id.task_date)));
		((EditText) p.findViewById(R.id.task_title)).setText("Pack bags");
		p.save(null);
		list.pause().resume();
		assertEquals("Pack bags", text(row(0).findViewById(R.id.task_title)));
		ShadowContentResolver.UpdateStatement update = calendar().getUpdateStatements().get(0);
		assertEquals(event, update.getUri().toString());
		assertEquals("Pack bags", update.getContentValues().getAsString(Events.TITLE));
	}

	@Test
	public void rowBoxMarksTaskComplete() {
		long id = add("Call doctor", 3);
		ImageButton box = (ImageButton) row(0).findViewById(R.id.btn_task_status);
		box.performClick();
		assertEquals(R.drawable.checkbox_on, shadowOf(box.getDrawable()).getCreatedFromResId());
		// A new DataManager reads from the database, so the completed state must have been saved
		// and not only kept in the app's manager.
		assertTrue(new DataManager(app()).getTaskWithId(id).isCompleted());
	}

	@Test
	public void previousAndNextStepBetweenTasksAndStopAtTheEnds() {
		add("First", 2);
		add("Second", 3);
		row(0).performClick();
		TodoTaskPreview p = preview();
		View previous = p.findViewById(R.id.task_btn_previous);
		View next = p.findViewById(R.id.task_btn_next);
		// With two tasks, previous is disabled on the first and next on the last, and stepping
		// changes the shown title.
		assertFalse(previous.isEnabled());
		next.performClick();
		assertEquals("Second", text(p.findViewById(R.id.task_title)));
		assertTrue(previous.isEnabled());
		assertFalse(next.isEnabled());
		previous.performClick();
		assertEquals("First", text(p.findViewById(R.id.task_title)));
		assertTrue(next.isEnabled());
	}

	/**
	 * Both the app's manager and a new one must have lost the task, and the first deleted URI must
	 * be the task's event.
	 */
	private void assertDeleted(long id, String event) {
		assertNull(app().dataManager.getTaskWithId(id));
		assertNull(new DataManager(app()).getTaskWithId(id));
		assertEquals(event, calendar().getDeletedUris().get(0).toString());
	}

	@Test
	public void deleteFromRowInEditModeRemovesTaskAndEvent() {
		long id = add("Old", 2);
		String event = app().dataManager.getTaskWithId(id).getEventUrl();
		// Edit mode is what shows each row's delete button.
		list.get().edit(null);
		View delete = row(0).findViewById(R.id.btn_delete_task);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// With the only task deleted, the table has no first child.
		assertNull(row(0));
		assertDeleted(id, event);
	}

	@Test
	public void deleteFromTaskScreenAfterYesRemovesTaskAndEvent() {
		long id = add("Old", 2);
		String event = app().dataManager.getTaskWithId(id).getEventUrl();
		row(0).performClick();
		TodoTaskPreview p = preview();
		p.findViewById(R.id.task_btn_delete).performClick();
		// The delete asks for confirmation; pressing the positive button and idling lets the
		// deletion and finish run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(p.isFinishing());
		assertDeleted(id, event);
	}

	@Test
	public void emptyTitleIsSavedAsNewTask() {
		// A title of a single space is saved and shown as "New Task".
		long id = add(" ", -1);
		assertEquals("New Task", app().dataManager.getTaskWithId(id).getTitle());
		assertEquals("New Task", text(row(0).findViewById(R.id.task_title)));
	}

	@Test
	public void helpOpensWithItsTitleAndPage() throws Exception {
		list.get().add(null);
		TodoTaskPreview p = preview();
		p.info(null);
		Intent help = shadowOf(p).getNextStartedActivity();
		// The help intent is checked by resolving it through the package manager, then opened to
		// check its title and the asset page it loads, which must exist.
		assertEquals(ShareInfo.class.getName(), app().getPackageManager().resolveActivity(help, 0).activityInfo.name);
		ShareInfo info = Robolectric.buildActivity(ShareInfo.class, help).setup().get();
		assertEquals("To-Do List Help", text(info.findViewById(R.id.share_info_title)));
		assertEquals("file:///android_asset/toDoPopup.html", shadowOf((WebView) info.findViewById(R.id.share_info_page)).getLastLoadedUrl());
		assertNotNull(app().getAssets().open("toDoPopup.html"));
	}

	@Test
	public void pickedPhotoShowsAsScaledThumb() {
		long id = add("Photo", -1);
		row(0).performClick();
		TodoTaskPreview p = preview();
		p.findViewById(R.id.thumb_btn).performClick();
		Intent pick = shadowOf(p).getNextStartedActivity();
		assertEquals(PhotoPicker.class.getName(), pick.getComponent().getClassName());
		String name = pick.getStringExtra("file_name");
		// The picker is asked for taskId_<id>.png; the test writes a 400x200 bitmap under that
		// name and returns its path in "img".
		assertEquals("taskId_" + id + ".png", name);
		StorageUtils.createInternalStoragePrivateFile(p, name, Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), true);
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("img", StorageUtils.getPathForInternalStoragePrivateFile(p, name)));
		ImageView thumb = (ImageView) ((ThumbView) p.findViewById(R.id.thumb_btn)).getChildAt(0);
		// The thumbnail is scaled to width 100 from the stored 400-wide image.
		assertEquals(100, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
	}
}
