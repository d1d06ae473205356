/*
 * Shows a landscape cover-flow page for one week. If the week's question has been answered, it
 * shows the question and the answer. Otherwise it shows the week number and that week's tip.
 * onFinishInflate must run first, because it looks up the views that updateViewsForWeek and the
 * thumbnail helpers write to. The week's photo, if it decodes, appears as a small thumbnail in
 * whichever panel is visible.
 */
package com.ralvirex.eb.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvirex.eb.R;
import com.ralvirex.eb.data.DataManager;
import com.ralvirex.eb.data.Week;
import com.ralvirex.eb.utils.BitmapUtils;
import com.flurry.android.FlurryAgent;

public class LandscapePage extends CoverFlowPage
{
	

	/**
	 * The thumbnail width limit in pixels. Height is left unbounded.
	 */
	private static final int MAX_THUMB_WIDTH = 50;
	private TextView tv_weekNumber = null;
	private TextView tv_tip = null;
	private ImageView backGroundView = null;
	private LinearLayout layoutTip = null;
	private LinearLayout layoutMemory = null;
	private TextView txtQuestion = null;
	private TextView txtAnswer = null;
	private ImageView thumbTip = null;
	private ImageView thumbMemory = null;

	public LandscapePage( Context context )
	{
		super( context );
	}

	public LandscapePage( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	@Override
	public void onFinishInflate()
	{
		// The tip and memory panels each hold a view with the id img_thumb. Each is therefore
		// found inside its own panel, and both start hidden.
		backGroundView = (ImageView) findViewById( R.id.imageView );
		layoutTip = (LinearLayout) findViewById( R.id.layout_tip );
		layoutMemory = (LinearLayout) findViewById( R.id.layout_memory );
		tv_weekNumber = (TextView) findViewById( R.id.weekNumber );
		tv_tip = (TextView) layoutTip.findViewById( R.id.tip );
		thumbTip = (ImageView)layoutTip.findViewById( R.id.img_thumb );
		thumbTip.setVisibility( View.GONE );
		txtQuestion = (TextView) layoutMemory.findViewById( R.id.txt_question );
		txtAnswer = (TextView) layoutMemory.findViewById( R.id.txt_answer );
		thumbMemory = (ImageView)layoutMemory.findViewById( R.id.img_thumb );
		thumbMemory.setVisibility( View.GONE );
	}

	@Override
	public void updateViewsForWeek( Week week, DataManager dm )
	{
		String TAG = "PAGE";
		Log.v( TAG, "Attempting to update landscape page for week:" + week.getWeekNumber());
		//compute if the user has answered this week's question
		boolean answered = false;
		String answer = week.getAnswer( dm.babyCount ); 
		if(week.getAnswerType() == 0)
		{
			if(!(answer  == null || answer.trim().equals("")))
				answered = true;
		}
		else if(week.getAnswerType() == 1)
		{
			if(!(week.getAnswerId() == 0))
				answered = true;
		}
		String photoPath = week.getPhotoUrl();
		if(answered)
		{
			Log.v( TAG, "User has answered this week" );
			layoutTip.setVisibility( View.GONE );
			layoutMemory.setVisibility( View.VISIBLE );
			txtQuestion.setText( week.getQuestion( dm.babyCount ) );
			txtAnswer.setText( week.getAnswer( dm.babyCount ) );
			showThumbForMemory(photoPath);
		}
		else
		{
			Log.v( TAG, "User has not answered this week" );
			layoutTip.setVisibility( View.VISIBLE );
			layoutMemory.setVisibility( View.GONE );
			tv_weekNumber.setText( "" + week.getWeekNumber() );
			// The tip is requested with an empty string in place of the baby's gender.
			tv_tip.setText( week.getTip( dm.babyCount, "" ) );
			showThumbForTip(photoPath);
		}
		
	}
	
	private void showThumbForMemory( String path )
	{

		try
		{
			// The thumbnail is scaled to at most 50 px wide with no height limit, and the source
			// is recycled once the scaled copy exists. Any exception, as for a path that does not
			// decode, is reported to Flurry and hides both thumbnails.
			Bitmap bitmap = BitmapFactory.decodeFile( path );
			Bitmap scaledBitmap = BitmapUtils.getBitmapInAspectRatio( MAX_THUMB_WIDTH,
					Integer.MAX_VALUE, bitmap );
			bitmap.recycle();
			thumbMemory.setImageBitmap( scaledBitmap );
			thumbMemory.setVisibility( View.VISIBLE );
			thumbTip.setVisibility( View.GONE );
		}
		catch ( Exception e )
		{
			FlurryAgent.onError( "Exc-" + this.getClass().toString(), e.getMessage(), e.getClass().toString() );
			e.printStackTrace();
			thumbMemory.setVisibility( View.GONE );
			thumbTip.setVisibility( View.GONE );
		}
	}

	/**
	 * Does the same as showThumbForMemory, but puts the thumbnail in the tip panel and hides the
	 * memory one.
	 */
	private void showThumbForTip( String path )
	{

		try
		{
			Bitmap bitmap = BitmapFactory.decodeFile( path );
			Bitmap scaledBitmap = BitmapUtils.getBitmapInAspectRatio( MAX_THUMB_WIDTH,
					Integer.MAX_VALUE, bitmap );
			bitmap.recycle();
			thumbTip.setImageBitmap( scaledBitmap );
			thumbTip.setVisibility( View.VISIBLE );
			thumbMemory.setVisibility( View.GONE );
		}
		catch ( Exception e )
		{
			FlurryAgent.onError( "Exc-" + this.getClass().toString(), e.getMessage(), e.getClass().toString() );
			e.printStackTrace();
			thumbMemory.setVisibility( View.GONE );
			thumbTip.setVisibility( View.GONE );
		}
	}

	@Override
	public void setBackground(Bitmap bitmap)
	{
		backGroundView.setImageBitmap(bitmap);
	}

}
