/*
 * Checks the week page: the week number, tip, question and due message for the current week, the
 * memory add, edit and share flow, the weekly photo thumbnail, and the landscape layout that shows
 * either the tip or the memory. The tests change data through the same data manager the activity
 * uses. They then pause and resume the activity so it shows the new data. Dialogs and started
 * intents are taken from Robolectric's shadows rather than shown on screen.
 */
package com.ralvirex.eb.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirex.eb.R;
import com.ralvirex.eb.controls.ThumbView;
import com.ralvirex.eb.data.DataManager;
import com.ralvirex.eb.data.EBApplication;
import com.ralvirex.eb.data.Week;
import com.ralvirex.eb.share.MemoryShareActivity;
import com.ralvirex.eb.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CoverFlowTest
{
	/**
	 * The application's data manager, the same object the activity reads, so changes made here
	 * show after a resume.
	 */
	private final DataManager dm = ((EBApplication) RuntimeEnvironment.getApplication()).dataManager;
	/**
	 * The controller is kept so tests can pause and resume the activity after changing stored
	 * data.
	 */
	private final ActivityController<CoverFlow> controller = Robolectric.buildActivity( CoverFlow.class ).setup();
	private final CoverFlow activity = controller.get();

	private String text( int id )
	{
		return ((TextView) activity.findViewById( id )).getText().toString();
	}

	/**
	 * Stores the mom with the given baby count, replaces every stored baby with the given names as
	 * females, and then cycles the activity so the due message is rebuilt from the new babies.
	 */
	private void storeBabies( int count, String... names )
	{
		dm.updateUser( "Mia", dm.getMom().getDueDate(), "", "", count );
		dm.deleteAllBabies( 0 );
		for ( String name : names )
		{
			dm.insertBaby( name, "Female" );
		}
		controller.pause().resume();
	}

	@Test
	public void showsCurrentWeekAndDueMessage()
	{
		Week week = dm.getCurrentWeek();
		assertEquals( "" + week.getWeekNumber(), text( R.id.weekNumber ) );
		assertEquals( week.getTip( dm.babyCount, dm.babyGender ), text( R.id.tip ) );
		assertEquals( week.getQuestion( dm.babyCount ), text( R.id.question ) );
		// With no named babies the message is generic; one name gives "Ann is due in", and two
		// names are joined by a comma and followed by two spaces before "are due in", exactly as
		// the activity builds it.
		assertEquals( "Your newborn's due date is in", text( R.id.due_message ) );
		assertEquals( dm.dueDays + " days", text( R.id.dueDays ) );
		storeBabies( 1, "Ann" );
		assertEquals( "Ann is due in", text( R.id.due_message ) );
		storeBabies( 2, "Ann", "Bo" );
		assertEquals( "Ann, Bo  are due in", text( R.id.due_message ) );
	}

	@Test
	public void addEditAndShareMemory()
	{
		activity.findViewById( R.id.btn_add_memory ).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById( R.id.memory_answer )).setText( "First kick" );
		// Saving the dialog must show the answer and swap the add button for the edit button;
		// reopening through edit must prefill the saved answer.
		dialog.findViewById( R.id.btn_save_memory ).performClick();
		assertEquals( "First kick", text( R.id.text_answer ) );
		assertEquals( View.VISIBLE, activity.findViewById( R.id.btn_edit_memory ).getVisibility() );
		assertEquals( View.GONE, activity.findViewById( R.id.btn_add_memory ).getVisibility() );
		activity.findViewById( R.id.btn_edit_memory ).performClick();
		assertEquals( "First kick", ((EditText) ShadowDialog.getLatestDialog().findViewById( R.id.memory_answer )).getText().toString() );
		activity.findViewById( R.id.btn_share_memory ).performClick();
		// Sharing starts the memory share screen and passes the current week number as the "week"
		// extra.
		Intent share = shadowOf( activity ).getNextStartedActivity();
		assertEquals( MemoryShareActivity.class.getName(), share.getComponent().getClassName() );
		assertEquals( dm.getCurrentWeek().getWeekNumber(), share.getIntExtra( "week", 0 ) );
	}

	@Test
	public void weekPhotoShowsThumbnail()
	{
		// The picker is asked to write week_<n>.png; the test writes a 40x40 bitmap under that
		// name itself before returning RESULT_OK, so the thumbnail can only come from that stored
		// file.
		String fileName = "week_" + dm.getCurrentWeek().getWeekNumber() + ".png";
		activity.findViewById( R.id.btn_add_memory ).performClick();
		ShadowDialog.getLatestDialog().findViewById( R.id.btn_memory_photo ).performClick();
		Intent picker = shadowOf( activity ).getNextStartedActivity();
		assertEquals( fileName, picker.getStringExtra( "file_name" ) );
		StorageUtils.createInternalStoragePrivateFile( activity, fileName, Bitmap.createBitmap( 40, 40, Bitmap.Config.ARGB_8888 ), true );
		shadowOf( activity ).receiveResult( picker, Activity.RESULT_OK, new Intent() );
		ThumbView thumb = (ThumbView) activity.findViewById( R.id.thumb_view );
		assertEquals( View.VISIBLE, thumb.getVisibility() );
		assertNotNull( ((ImageView) thumb.getChildAt( 0 )).getDrawable() );
	}

	/**
	 * The "land" qualifier selects the landscape layout, where the tip and the memory take turns
	 * in one place.
	 */
	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsTipOrMemory()
	{
		Week week = dm.getCurrentWeek();
		assertEquals( View.VISIBLE, activity.findViewById( R.id.layout_tip ).getVisibility() );
		assertEquals( View.GONE, activity.findViewById( R.id.layout_memory ).getVisibility() );
		// In landscape the tip is built with an empty gender, unlike the portrait check that
		// passes the stored gender.
		assertEquals( week.getTip( dm.babyCount, "" ), text( R.id.tip ) );
		// Once the current week has an answer, the resumed page hides the tip and shows that
		// week's question and answer.
		dm.updateAnswer( week.getWeekNumber(), "Cravings" );
		controller.pause().resume();
		assertEquals( View.GONE, activity.findViewById( R.id.layout_tip ).getVisibility() );
		assertEquals( week.getQuestion( dm.babyCount ), text( R.id.txt_question ) );
		assertEquals( "Cravings", text( R.id.txt_answer ) );
	}
}
