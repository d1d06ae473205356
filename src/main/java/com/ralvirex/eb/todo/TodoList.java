package com.ralvirex.eb.todo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvirex.eb.R;
import com.ralvirex.eb.controls.GroupedTable;
import com.ralvirex.eb.controls.GroupedTableAdapter;
import com.ralvirex.eb.controls.GroupedTableRow;
import com.ralvirex.eb.data.EBApplication;
import com.ralvirex.eb.data.TodoTask;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.Date;

/**
 * The to-do list: one TodoRow per task, in the data manager's order. Tapping a row opens the
 * task; the table's delete button removes it from the data and the calendar.
 */
public class TodoList extends Activity implements GroupedTableAdapter, View.OnClickListener {

	private GroupedTable table = null;
	private EBApplication ebApp = null;
	private boolean editable = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		setContentView(R.layout.todo_list);

		ebApp = (EBApplication) getApplicationContext();
		table = (GroupedTable) this.findViewById(R.id.todo_table);
		table.setAdapter(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The rows are rebuilt on every resume so that changes made in TodoTaskPreview show up.
		table.removeAllViews();
		LayoutInflater li = LayoutInflater.from(this);
		for(TodoTask task : ebApp.dataManager.getTasks()){
			TodoRow row = (TodoRow) li.inflate(R.layout.todo_row, table, false);
			row.setTask(task);
			row.setEditable(editable);
			row.setOnClickListener(this);
			table.addRow(row);
		}
	}

	public void onClick(View v){
		Intent intent = new Intent(this, TodoTaskPreview.class);
		intent.putExtra("task_id", ((TodoRow) v).getTaskId());
		startActivity(intent);
	}

	public void add(View v){
		// A new task's id is the current time in milliseconds.
		Intent intent = new Intent(this, TodoTaskPreview.class);
		intent.putExtra("is_addition", true);
		intent.putExtra("task_id", new Date().getTime());
		startActivity(intent);
	}

	public void edit(View v){
		editable = !editable;
		for(int i = 0; i < table.getChildCount(); i++){
			((TodoRow) table.getChildAt(i)).setEditable(editable);
		}
	}

	public void deleteRow(GroupedTable table, GroupedTableRow row){
		TodoTask task = ((TodoRow) row).getTask();
		if(!ebApp.dataManager.deleteTaskById(task.getTaskId())){
			Log.v("TASK", "Can't delete task with id: " + task.getTaskId());
		}
		ebApp.dataManager.deleteTaskFromCalendar(task);
		table.removeView(row);
	}

	//Flurry Agent
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
