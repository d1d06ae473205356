/*
 * A table row view that shows one to-do task: its title, its due date, a completion checkbox image
 * and an arrow image. After the row is inflated, onFinishInflate binds the child views and
 * registers the row as the click listener for its two buttons; setTask then stores the task and
 * redraws the row. Clicking the status button asks the application's data manager to record the
 * flipped completion state, and the row updates itself only if that succeeds. Clicking the delete
 * button hands the row to the inherited adapter. setEditable chooses which of the two buttons is
 * visible.
 */
package com.ralvirex.eb.todo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirex.eb.R;
import com.ralvirex.eb.controls.GroupedTableRow;
import com.ralvirex.eb.data.EBApplication;
import com.ralvirex.eb.data.TodoTask;
import com.ralvirex.eb.utils.EBDateUtils;
import com.flurry.android.FlurryAgent;

public class TodoRow extends GroupedTableRow implements View.OnClickListener {
	
	private TextView titleView = null;
	private TextView dateView = null;
	private ImageButton btnTaskStatus = null;
	private ImageButton btnDeleteTask = null;
	private TodoTask task = null;
	private EBApplication ebApp = null;

	private ImageView viewArrow = null;

	public TodoRow(Context context) {
		super(context);
		// The cast requires the application object to be an EBApplication. Its dataManager is what
		// onClick uses to store completion changes.
		this.ebApp = (EBApplication)context.getApplicationContext();
	}
	
	public TodoRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ebApp = (EBApplication)context.getApplicationContext();
	}

	@Override
	public void onFinishInflate() {
		// The children exist only once inflation has finished, so these lookups must happen here
		// and not in the constructors. Calling setTask before this point would fail on the null
		// views.
		titleView = (TextView) this.findViewById(R.id.task_title);
		dateView = (TextView) this.findViewById(R.id.task_date);
		btnTaskStatus = (ImageButton) this.findViewById(R.id.btn_task_status);
		btnDeleteTask = (ImageButton) this.findViewById(R.id.btn_delete_task);
		viewArrow = (ImageView) findViewById(R.id.view_arrow);
		
		btnTaskStatus.setOnClickListener(this);
		btnDeleteTask.setOnClickListener(this);
	}
	
	private void updateUI() {
		this.titleView.setText(task.getTitle());
		try {
			// The task's date is formatted as the full month name, a two-digit day and the year.
			// If formatting throws for any reason, the error is reported and the raw due-date
			// string is shown instead.
			String dueDate = EBDateUtils.getDateAsString(task.getDate(),"MMMM dd, yyyy");
			this.dateView.setText(dueDate);
		} catch (Exception e) {				
			// Flurry Error Logging
			FlurryAgent.onError("Exc-"+ getClass().toString(),e.getMessage(),e.getClass().toString());
			
			Log.v("TASK", "Error while parsing due date. Reason: " + e.getMessage());
			this.dateView.setText(task.getDueDate());
		}
		
		// based on completion status, adjust checkbox
		
		if(task.isCompleted()){
			btnTaskStatus.setImageResource(R.drawable.checkbox_on);
		}
		else if(task!=null && task.isBundled() && task.isDue()){
			btnTaskStatus.setImageResource(R.drawable.checkbox_red);
		}
		else{
			btnTaskStatus.setImageResource(R.drawable.checkbox_off);
		}
		
		if(task!=null && task.isBundled()){
			viewArrow.setImageResource(R.drawable.red_arr);	
		}
		else{
			viewArrow.setImageResource(R.drawable.blue_arr);
		}
	}
	
	public void onClick(View v){
		// determine where the click came from
		if(v.equals(btnTaskStatus)){
			if(task!=null && ebApp!=null){
				Log.v("TASK", "Attempting to mark on task: " + task.getTaskId());
				// The negation of the current state is sent, so a completed task is recorded as
				// incomplete and the reverse. The local flag and icon change only when the data
				// manager reports success, which keeps the row in step with the stored record.
				boolean marked = ebApp.dataManager.recordTaskCompleted(!task.isCompleted(), task.getTaskId());
				if(marked){
					task.setCompleted(!task.isCompleted());
					if(task.isCompleted()){
						btnTaskStatus.setImageResource(R.drawable.checkbox_on);
					}
					else if(task!=null && task.isBundled() && task.isDue()){
						btnTaskStatus.setImageResource(R.drawable.checkbox_red);
					}
					else{
						btnTaskStatus.setImageResource(R.drawable.checkbox_off);
					}
				}
			}
			else{
				Log.v("TASK", "Something is seriously wrong: " + task + " EBApp: " + ebApp);
			}
		}
		else if(v.equals(btnDeleteTask)){
			// delete the task
			if(this.adapter!=null){
				// Both adapter and table are inherited from GroupedTableRow. Without an adapter,
				// the delete click does nothing.
				this.adapter.deleteRow(table, this);
			}
		}
	}
	
	public void setTask(TodoTask task){
		this.task = task;
		updateUI();
	}
	
	public TodoTask getTask(){
		return this.task;
	}
	
	/**
	 * Exactly one of the two buttons is visible at a time. GONE, rather than INVISIBLE, also frees
	 * the hidden button's space in the layout.
	 */
	public void setEditable(boolean editable){
		Log.v("TASK", "Show Editable View ");
		if(editable){
			btnDeleteTask.setVisibility(View.VISIBLE);
			btnTaskStatus.setVisibility(View.GONE);
		}
		else{
			btnDeleteTask.setVisibility(View.GONE);
			btnTaskStatus.setVisibility(View.VISIBLE);	
		}
		
	}
	
	public long getTaskId(){
		// The value -1 stands for "no task set", so callers can ask for an id before setTask has
		// run.
		return task!=null? task.getTaskId() : -1;
	}
}
