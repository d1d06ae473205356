/*
 * Builds the share message for one to-do task from its title, due date and trimmed note, and
 * passes it with the task's private photo path to the share screen. The task is looked up by the
 * "taskId" extra, which is -1 when absent.
 */
package com.ralvirex.eb.share;

import android.os.Bundle;

import com.ralvirex.eb.data.EBApplication;
import com.ralvirex.eb.data.TodoTask;
import com.ralvirex.eb.utils.EBDateUtils;
import com.ralvirex.eb.utils.StorageUtils;

/**
 * Shares the to-do task of the "taskId" extra: its title, date and note, with its photo.
 */
public class ToDoShareActivity extends ShareActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EBApplication ebApp = (EBApplication) getApplicationContext();
		long taskId = getIntent().getLongExtra("taskId", -1);
		TodoTask task = ebApp.dataManager.getTaskWithId(taskId);

		String text = task.getTitle();
		// The stored date is yyyy-MM-dd and is shown as MM/dd/yyyy. An empty or unreadable date
		// converts to "" and is left out.
		String date = EBDateUtils.getDateAsString(task.getDueDate(), "yyyy-MM-dd", "MM/dd/yyyy");
		if (!date.equals("")) {
			text += ", by " + date;
		}
		if (task.getNote() != null && !task.getNote().trim().equals("")) {
			text += ". " + task.getNote().trim();
		}

		// The path is built whether or not the file exists. The adapter drops the photo when there
		// is no file.
		String photoPath = StorageUtils.getPathForInternalStoragePrivateFile(this, "taskId_" + taskId + ".png");
		setAdapter(new EBShareAdapter("To-do: " + task.getTitle(), text, photoPath, "todo"));
	}
}
