/*
 * Opens on the current pregnancy week in the page the layout inflates, and its buttons start the
 * to-do, contraction, birth-announcement and settings screens. onResume asks the shared
 * DataManager for the current week each time the screen returns. The page's memory callbacks open
 * a dialog that saves a text answer or starts the photo picker. After either, updatePage reloads
 * the same week, so the page shows what was stored.
 */
package com.ralvirex.eb.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvirex.eb.R;
import com.ralvirex.eb.data.EBApplication;
import com.ralvirex.eb.data.Week;
import com.ralvirex.eb.gotimetool.BirthAnnouncementList;
import com.ralvirex.eb.gotimetool.ContractionTimer;
import com.ralvirex.eb.photopicker.PhotoPicker;
import com.ralvirex.eb.settings.AboutMomAndBaby;
import com.ralvirex.eb.share.MemoryShareActivity;
import com.ralvirex.eb.todo.TodoList;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

/**
 * Launcher: shows the current week in a portrait or landscape page, handles the page's memory
 * buttons and leads to the tools.
 */
public class CoverFlow extends Activity implements PageEventsListener
{

	/**
	 * onActivityResult checks this request code to refresh after a photo is picked.
	 */
	static final int PHOTO_PICKER = 1;
	private EBApplication ebApp = null;
	private CoverFlowPage page = null;
	private Week week = null;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		AirbrakeNotifier.register( this, "YOUR_AIRBRAKE_API_KEY" );
		// The application object holds the one DataManager this screen reads and writes.
		ebApp = (EBApplication) getApplicationContext();
		page = (CoverFlowPage) getLayoutInflater().inflate( R.layout.page, null );
		// Only a PortraitPage gets this activity as its listener for the memory callbacks.
		if ( page instanceof PortraitPage )
		{
			((PortraitPage) page).setPageEventsListener( this );
		}
		setContentView( page );
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The week is recomputed on each resume, so a due date changed in the settings screen
		// moves the page to the matching week.
		week = ebApp.dataManager.getCurrentWeek();
		page.updateViewsForWeek( week, ebApp.dataManager );
		page.setBackground( BitmapFactory.decodeResource( getResources(), R.drawable.bg ) );
	}

	private void updatePage()
	{
		// Reloads the week already shown rather than the current one, so edits keep the page on
		// the same week.
		week = ebApp.dataManager.getWeek( week.getWeekNumber() );
		page.updateViewsForWeek( week, ebApp.dataManager );
	}

	@Override
	public void editMemoryForWeek( Week week )
	{
		// The week parameter, not the field, supplies the stored answer to edit.
		showMemoryDialog( week, week.getAnswer( ebApp.dataManager.babyCount ) );
	}

	@Override
	public void addMemoryForWeek( Week week )
	{
		showMemoryDialog( week, "" );
	}

	private void showMemoryDialog( final Week week, String answer )
	{
		final Dialog dialog = new Dialog( this );
		dialog.setContentView( R.layout.memory_dialog );
		((TextView) dialog.findViewById( R.id.memory_question )).setText( week.getQuestion( ebApp.dataManager.babyCount ) );
		final EditText answerField = (EditText) dialog.findViewById( R.id.memory_answer );
		answerField.setText( answer );
		dialog.findViewById( R.id.btn_save_memory ).setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				// Saves the text as the week's answer, closes the dialog and reloads, so the page
				// shows the new answer.
				ebApp.dataManager.updateAnswer( week.getWeekNumber(), answerField.getText().toString() );
				dialog.dismiss();
				updatePage();
			}
		} );
		dialog.findViewById( R.id.btn_memory_photo ).setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				Intent photoPicker = new Intent( CoverFlow.this, PhotoPicker.class );
				// DataManager.getWeek looks for this file name in internal storage, which ties the
				// photo to this week.
				photoPicker.putExtra( "file_name", "week_" + week.getWeekNumber() + ".png" );
				startActivityForResult( photoPicker, PHOTO_PICKER );
			}
		} );
		dialog.show();
	}

	@Override
	public void shareMemoryForWeek()
	{
		Intent share = new Intent( this, MemoryShareActivity.class );
		// Uses the week last loaded into the field, which is the one the page shows.
		share.putExtra( "week", week.getWeekNumber() );
		startActivity( share );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent intent )
	{
		super.onActivityResult( requestCode, resultCode, intent );
		if ( requestCode == PHOTO_PICKER )
		{
			// Refreshes whatever the result code, so a cancelled pick just reloads the same week.
			updatePage();
		}
	}

	public void openTodoList( View v )
	{
		startActivity( new Intent( this, TodoList.class ) );
	}

	public void openContractionTimer( View v )
	{
		startActivity( new Intent( this, ContractionTimer.class ) );
	}

	public void openBirthAnnouncements( View v )
	{
		startActivity( new Intent( this, BirthAnnouncementList.class ) );
	}

	public void openAboutMomAndBaby( View v )
	{
		startActivity( new Intent( this, AboutMomAndBaby.class ) );
	}

	@Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY" );
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession( this );
	}

}
