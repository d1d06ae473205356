/*
 * An activity that shows and edits a single to-do task, either a new one or an existing one chosen
 * by the "task_id" extra. For an existing task, updateUIForTask fills the fields, loads the
 * thumbnail from the private file named after the task id, and enables previous/next according to
 * the data manager's neighbours. The checkbox, the date picker and the photo picker change only
 * on-screen state and the fields. save reads that state back, stores it through the data manager
 * and the calendar, then closes. The taskId field is shared by every action: previous and next
 * move it, so later saves, photo picks, shares and deletes act on whichever task is currently
 * shown.
 */
package com.ralvirex.eb.todo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralvirex.eb.R;
import com.ralvirex.eb.controls.ThumbView;
import com.ralvirex.eb.data.EBApplication;
import com.ralvirex.eb.data.TodoTask;
import com.ralvirex.eb.photopicker.PhotoPicker;
import com.ralvirex.eb.share.ToDoShareActivity;
import com.ralvirex.eb.utils.BitmapUtils;
import com.ralvirex.eb.utils.EBDateUtils;
import com.ralvirex.eb.utils.StorageUtils;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TodoTaskPreview extends Activity implements View.OnClickListener {

	// Controls from layout
	private ImageButton taskCheckBox = null;
	private EditText taskTitle = null;
	private TextView taskDate = null;
	private TableRow dateSelectionRow = null;
	private EditText taskNote = null;
	private ThumbView thumbView = null;
	private Button btnShare = null;
	private ImageButton btnPrevious = null;
	private ImageButton btnNext = null;
	private ImageButton btnDelete = null;
	
	// Small data members
	private long taskId = -1;
	private String thumbPath = null; 
	private EBApplication ebApp = null;
	/**
	 * This in-memory completion flag is toggled by the checkbox and written to storage only by
	 * save.
	 */
	private boolean completed = false;
	private boolean dateSet = false;
	private AlertDialog alertDialog = null;
	
	// Flag that indicates wheather this user selected to create a new
	// task
	private boolean isAddition = false;
	
	// Request code for taking and retreiving selected photos
	private static final int REQ_CODE_PICK_PHOTO = 100;
	
	// Message code for a confirmed deletion
	private static final int TASK_DELETE_FROM_CAL = 100;
	
	/**
	 * Thumbnails are scaled to at most this many pixels wide.
	 */
	private static final int MAX_THUMB_WIDTH = 100;
	private static final int DATE_DIALOG_ID = 0;

	// date values for the datepicker
	private DateTime datePickerStartDate;
	private DateTime datePickerEndDate;
	private DateTime today;
	
	// month, date and year variables
	private int mMonth;
	private int mDay;
	private int mYear;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);     
		
		// Airbrake Exception Logger
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		
		// Get Display Metrics and set position
		getWindow().setGravity(Gravity.CENTER);

		
		// The layout must be set before initViews, because findViewById returns null until the
		// content view exists.
		setContentView(R.layout.todo_preview);
		
		// fetch the data manager instance
		ebApp = (EBApplication) getApplicationContext();
		
		initViews();
	}
	
	// Initialize all the views and data members here
	private void initViews(){
		
		// Controls from layout
		taskCheckBox = (ImageButton) this.findViewById(R.id.task_checkbox);
		taskTitle = (EditText) this.findViewById(R.id.task_title);
		taskDate = (TextView) this.findViewById(R.id.task_date);
		dateSelectionRow = (TableRow) this.findViewById(R.id.date_selection_row);
		taskNote = (EditText) this.findViewById(R.id.task_note);
		thumbView = (ThumbView) this.findViewById(R.id.thumb_btn);
		btnShare = (Button)this.findViewById(R.id.task_btn_share);
		btnPrevious = (ImageButton)this.findViewById(R.id.task_btn_previous);
		btnNext = (ImageButton)this.findViewById(R.id.task_btn_next);
		btnDelete = (ImageButton)this.findViewById(R.id.task_btn_delete);
		
		taskCheckBox.setOnClickListener(this);
		dateSelectionRow.setOnClickListener(this);
		thumbView.setOnClickListener(this);
		
		// The starting intent must carry extras: getExtras returns null when there are none, and
		// the next line would then throw. A missing key reads as false or 0.
		Bundle extras = getIntent().getExtras();
		isAddition = extras.getBoolean("is_addition");
		taskId = extras.getLong("task_id");
		
		// a new task has nothing to share, browse or delete yet
		if(isAddition){
			btnShare.setEnabled(false);
			btnPrevious.setEnabled(false);
			btnNext.setEnabled(false);
			btnDelete.setEnabled(false);
		}
		else{
			// If no task has this id, updateUIForTask does nothing and the fields stay empty.
			TodoTask task = ebApp.dataManager.getTaskWithId(taskId);
			updateUIForTask(task);
		}
	}
	
	// Updates the UI based on the Task passed in
	private void updateUIForTask(TodoTask task){
		if(task!=null){
			if(task.isCompleted()){
				taskCheckBox.setImageResource(R.drawable.checkbox_on);
			}
			else{
				taskCheckBox.setImageResource(R.drawable.checkbox_off);
			}
			this.completed = task.isCompleted();
			this.taskTitle.setText(task.getTitle());
			this.taskNote.setText(task.getNote());
			
			// Stored dates use year-month-day and the screen shows month/day/year. save converts
			// the text back the other way.
			String formattedDate = EBDateUtils.getDateAsString(task.getDueDate(), "yyyy-MM-dd", "MM/dd/yyyy");
			this.taskDate.setText(formattedDate);
			// Show thumb image in todo preview		
			// Read photos from the file system
			String path = StorageUtils.getPathForInternalStoragePrivateFile(this, "taskId_" + task.getTaskId() + ".png");
			showThumb(path);
			
			// The previous/next buttons are re-evaluated each time a task is shown, so moving to
			// either end of the list disables the matching button.
			TodoTask prevTask = ebApp.dataManager.getPreviousTask(task.getTaskId());
			if(prevTask==null){
				btnPrevious.setEnabled(false);
			}
			else{
				btnPrevious.setEnabled(true);
			}
			
			TodoTask nextTask = ebApp.dataManager.getNextTask(task.getTaskId());
			if(nextTask==null){
				btnNext.setEnabled(false);
			}
			else{
				btnNext.setEnabled(true);
			}
		}
	}
	
	public void onClick(View v){
		// handle click from there
		if(v.equals(taskCheckBox)){
			// Only the local flag and the icon change here; nothing is stored until save.
			completed = !completed;
			if(completed){
				this.taskCheckBox.setImageResource(R.drawable.checkbox_on);
			}
			else{
				this.taskCheckBox.setImageResource(R.drawable.checkbox_off);
			}
		}
		else if(v.equals(dateSelectionRow)){
			// Date row clicked
			this.showDialog(DATE_DIALOG_ID);
		}
		else if(v.equals(thumbView)){
			Log.v("MISC", "Should input photo...");
			// start our own photo picker activity
			Intent photoPickerIntent = new Intent(this, PhotoPicker.class);
			photoPickerIntent.putExtra("file_name", "taskId_" + taskId + ".png");
			// we're expecting an intent to come back
			startActivityForResult(photoPickerIntent, REQ_CODE_PICK_PHOTO);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.v("RES", "Received intent callback...");
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQ_CODE_PICK_PHOTO){
			// check result code
			if(resultCode==RESULT_OK){
				// Retrieve the path of the picked photo
				String path = data.getStringExtra("img");
				Log.v("RES", "Path received : " + path);
				
				// show the photo in thumb view
				showThumb(path);
				thumbPath = path;
			}
			else if(!isPhotoAvailable()){
				thumbView.setThumbImage(null);
			}
		}
	}
	
	public boolean isPhotoAvailable(){
		// Read photos from the file system
		return StorageUtils.hasInternalStoragePrivateFile(this, "taskId_" + taskId + ".png");
	}
	
	private void showThumb(String path){
		// Set the photo in thumbview after scaling it properly
		try{						
			if(path == null || path.trim().equals("")){
				Log.v("MISC", "Can't show thumb. Invalid path specified.");
				thumbView.setThumbImage(null);
			}
			else{
				Bitmap photo = BitmapFactory.decodeFile(path);
				if(photo!=null){					
					// With the height bound set to Integer.MAX_VALUE, only the width constrains
					// the scaling. The full-size bitmap is recycled once the scaled copy exists,
					// to free its memory.
					Bitmap scaledImage = BitmapUtils.getBitmapInAspectRatio(MAX_THUMB_WIDTH, Integer.MAX_VALUE, photo);
					photo.recycle();
					thumbView.setThumbImage(scaledImage);
				}
				else{
					thumbView.setThumbImage(null);
				}						
			}			
		}
		catch (Exception e) {
			// Flurry Error Logging
			FlurryAgent.onError("Exc-"+ getClass().toString(),e.getMessage(),e.getClass().toString());
			e.printStackTrace();
		}
	}
	
	public void back(View v){
		finish();
	}
	
	public void save(View v){
		String title = taskTitle.getText().toString();
		String note = taskNote.getText().toString();
		String date = (String) taskDate.getText();
		
		// A blank or whitespace-only title is saved as "New Task".
		if(!isValidString(title)){
			title = "New Task";
		}
		
		// convert to yyyy-MM-dd
		String formattedDate = EBDateUtils.getDateAsString(date, "MM/dd/yyyy", "yyyy-MM-dd");
		
		// invoke data api
		if(this.isAddition){
			// The data manager returns -1 for a failed insert. On success, an in-memory task is
			// built and registered both with the data manager and with the calendar.
			long rowId = ebApp.dataManager.addNewTask(taskId, title, note, completed, formattedDate);
			if(rowId!=-1){				
				// create a task and hand it to the data manager and the calendar
				TodoTask task = new TodoTask(taskId, title, note, null, formattedDate, completed, ebApp.dataManager.getTodoBaseDate(), false);
				ebApp.dataManager.addTask(task);
				ebApp.dataManager.addTaskToCalendar(task);
				Log.v("TASK", "Task Successfully added at row. " + rowId);
			}
			else{
				Log.v("TASK", "Failed to add task.");
			}
		}
		else{
			// A positive row count means the stored record changed. The cached task is then
			// updated field by field to match.
			int rows = ebApp.dataManager.updateTask(taskId, title, note, completed, formattedDate);
			if(rows>0){
				TodoTask task = ebApp.dataManager.getTaskWithId(taskId);
				
				if(task!=null){
					task.setTitle(title);
					task.setNote(note);
					task.setCompleted(completed);
					task.setDate(formattedDate);
					
					// A missing or empty event URL means the task has no calendar entry yet, so
					// one is added; otherwise the existing entry is updated.
					if(task.getEventUrl()==null || task.getEventUrl().equals("")){
						ebApp.dataManager.addTaskToCalendar(task);	
					}
					else{
						ebApp.dataManager.updateTaskAtCalendar(task);
					}
					
				}
				Log.v("TASK", "Task (id:" + taskId + ") Successfully edited.");
			}
			else{
				Log.v("TASK", "Failed to update task.");
			}
		}
		
		// The activity closes whether the add or update succeeded or failed.
		finish();
	}
	
	private boolean isValidString(String str){
		return str!=null && !str.trim().equals("");
	}
	
	public void share(View v){
		Log.v("TASK", "Sharing todo...");
		Intent shareActivity = new Intent(getApplicationContext(), ToDoShareActivity.class);
		shareActivity.putExtra("taskId", taskId);
		shareActivity.putExtra("taskType", "");
		this.startActivity(shareActivity);
	}
	
	public void info(View v){
		Log.v("TASK", "Todo info ...");
		showHelp();
	}
	
	private void showHelp() {
		// The help screen is opened through an implicit intent action and given a page bundled in
		// the app's assets.
		Intent shareActivity = new Intent("com.ralvirex.eb.share.shareinfo");			
		shareActivity.putExtra("file_name", "file:///android_asset/toDoPopup.html");
		shareActivity.putExtra("title", "To-Do List Help");
		this.startActivity(shareActivity);
		
	}

	
	public void previous(View v){
		// Neighbours are looked up relative to the current taskId, and taskId is moved before
		// redrawing. Unsaved edits in the fields are replaced by the other task's values.
		TodoTask prevTask = ebApp.dataManager.getPreviousTask(taskId);
		if(prevTask!=null){
			this.taskId = prevTask.getTaskId();
			this.updateUIForTask(prevTask);
		}
	}
	
	public void next(View v){
		TodoTask nextTask = ebApp.dataManager.getNextTask(taskId);
		if(nextTask!=null){
			this.taskId = nextTask.getTaskId();
			this.updateUIForTask(nextTask);
		}
	}
	
	public void delete(View v){
		// This local dialog is separate from the alertDialog field. YES does not delete directly;
		// it posts TASK_DELETE_FROM_CAL to mainThreadHandler. NO only dismisses the dialog.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Delete ?");
		alertDialog.setMessage("Are you sure you want to delete this entry from your calendar?");
		alertDialog.setButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Message msg = new Message();
				msg.what = TASK_DELETE_FROM_CAL;
				mainThreadHandler.sendMessage(msg);
				alertDialog.dismiss();
			}
		});
		alertDialog.setButton2("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	// updates the date we picked in the 
	// top display
	private void updateDate() {
		// One is added to the month because DatePicker months are zero-based. For example, month
		// 2, day 5 and year Y give "03/05/Y" followed by a trailing space.
		taskDate.setText(new StringBuilder().append(pad(mMonth + 1)).append(
							"/").append(pad(mDay)).append("/").append(mYear).append(
							" "));							
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// get the current date
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog dpd = null;
		switch (id) {
		case DATE_DIALOG_ID:
		
			dpd = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			
			break;
			
		}
		// Any id other than DATE_DIALOG_ID returns null, and then no dialog is shown.
		return dpd;
	}
	
	// the date set listener for the date picker
	private DatePickerDialog.OnDateSetListener mDateSetListener = 
			new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
												
				// set the data to the selected data for month, day and year
				mYear = year;
				// The month is stored zero-based as the picker delivers it; updateDate adds one
				// when it writes the text.
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				
				// parse the selected date in the display format
				DateTimeFormatter fmt = DateTimeFormat.forPattern("MM/dd/yyyy");
				fmt.parseDateTime(new StringBuilder().append(mMonth + 1)
									.append("/").append(mDay).append("/").append(mYear).toString());	
				Log.v("TASK", "New Date is Set...");
				// Note that the date has been set
				dateSet = true;
				updateDate();
			}
	};
	
	// shows an alert
	public void showAlert(String msText) {
		alertDialog.setTitle("Invalid Date");
		alertDialog.setMessage(msText);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}
	
	private String pad(int t) {
		// Values below 10 get a leading zero, so 7 becomes "07" and 12 stays "12".
		if (t >= 10) {
			return String.valueOf(t);
		}
		else return "0" + String.valueOf(t);
	}
		
	/**
	 * The handler is created while the activity is being constructed, so handleMessage runs on
	 * that thread, the one that owns the views and can call finish.
	 */
	Handler mainThreadHandler = 
		new Handler() {
			public void handleMessage(Message msg) {

				// see what the message code is
				if(msg.what==TASK_DELETE_FROM_CAL){
					// With taskId -1 nothing happens and the activity stays open. Otherwise the
					// calendar entry is removed even when the store delete fails, and the activity
					// closes even if no task was found.
					if(taskId != -1){
						TodoTask task = ebApp.dataManager.getTaskWithId(taskId);
						if(task !=null){
							boolean success = ebApp.dataManager.deleteTaskById(task.getTaskId());
							ebApp.dataManager.deleteTaskFromCalendar(task);
							
							if(!success){
								Log.v("TASK", "Can't deleted a task during preview. TaskId: " + taskId);
							}
						}
						else{
							Log.v("TASK", "NULL task requested for delete with id: " + taskId);
						}
						finish();
					}
				}
			}
	};
}
