/*
 * Shows a portrait cover-flow page for one week: week number, tip, question, the answer if one
 * exists, a photo thumbnail, and a due-date message built from the babies' names. onFinishInflate
 * must run first to look up the views and attach this page as the click handler of the three
 * memory buttons. updateViewsForWeek keeps the week, so that button clicks can pass it to the
 * registered PageEventsListener. The add button replaces the edit button only when the week has
 * neither an answer nor a photo path.
 */
package com.ralvirex.eb.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvirex.eb.R;
import com.ralvirex.eb.controls.ThumbView;
import com.ralvirex.eb.data.DataManager;
import com.ralvirex.eb.data.Week;
import com.ralvirex.eb.utils.BitmapUtils;

public class PortraitPage extends CoverFlowPage implements View.OnClickListener
{

	/**
	 * The thumbnail is scaled to fit within 150 by 60 pixels.
	 */
	private static final int MAX_THUMB_WIDTH = 150;
	private static final int MAX_THUMB_HEIGHT = 60;
	private ImageView backGroundView = null;
	private TextView tv_weekNumber = null;
	private TextView tv_tip = null;
	private TextView tv_question = null;
	private TextView dueDays = null;
	private TextView answerView = null;
	private ImageButton btnEditMemory = null;
	private Button btnAddMemory = null;
	private Button btnShareMemory = null;
	private ThumbView thumbView = null;
	private RelativeLayout answerPrefix = null;
	private TextView dueMessageView = null;
	/**
	 * The week last shown. Button callbacks pass it on, and it is null until the first update.
	 */
	private Week week = null;
	private PageEventsListener listener = null;

	public PortraitPage( Context context )
	{
		super( context );
	}

	public PortraitPage( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public void setPageEventsListener( PageEventsListener _listener )
	{
		listener = _listener;
	}

	@Override
	public void onFinishInflate()
	{
		tv_weekNumber = (TextView) findViewById( R.id.weekNumber );
		tv_tip = (TextView) findViewById( R.id.tip );
		tv_question = (TextView) findViewById( R.id.question );
		backGroundView = (ImageView) findViewById( R.id.imageView );
		answerView = (TextView) findViewById( R.id.text_answer );
		btnEditMemory = (ImageButton) findViewById( R.id.btn_edit_memory );
		btnAddMemory = (Button) findViewById( R.id.btn_add_memory );
		btnShareMemory = (Button) findViewById( R.id.btn_share_memory );
		thumbView = (ThumbView) findViewById( R.id.thumb_view );
		answerPrefix = (RelativeLayout) findViewById( R.id.answer_prefix );
		dueDays = (TextView) findViewById( R.id.dueDays );
		dueMessageView = (TextView) findViewById( R.id.due_message );
		setClipChildren( true );
		// Puts the small memory frame around the thumbnail, with separate left, top, right and
		// bottom padding.
		thumbView.setFrameImageWithPadding( R.drawable.memory_frame_small, 7.0f, 7.0f, 8.0f, 10.0f );
		btnEditMemory.setOnClickListener( this );
		btnAddMemory.setOnClickListener( this );
		btnShareMemory.setOnClickListener( this );

	}

	@Override
	public void updateViewsForWeek( Week _week, DataManager dm )
	{
		week = _week;
		tv_weekNumber.setText( "" + week.getWeekNumber() );
		tv_tip.setText( week.getTip( dm.babyCount, dm.babyGender ) );
		tv_question.setText( week.getQuestion( dm.babyCount ) );
		String answer = week.getAnswer( dm.babyCount );
		if ( isAnswerAvailable( week, dm ) )
		{
			answerView.setText( answer );
			answerView.setVisibility( View.VISIBLE );
			answerPrefix.setVisibility( View.VISIBLE );
		}
		else
		{
			answerView.setVisibility( View.GONE );
			answerPrefix.setVisibility( View.GONE );
		}
		if ( shouldShowAddButton( week, dm ) )
		{
			btnEditMemory.setVisibility( View.GONE );
			btnAddMemory.setVisibility( View.VISIBLE );
		}
		else
		{
			btnEditMemory.setVisibility( View.VISIBLE );
			btnAddMemory.setVisibility( View.GONE );
		}
		if ( isThumbAvailable( week ) )
		{
			thumbView.setVisibility( View.VISIBLE );
			showThumb( week.getPhotoUrl() );
		}
		else
		{
			thumbView.setVisibility( View.GONE );
		}
		// This call must come first, because it is what fills dm.allBabyNames, which is read next.
		dm.getAllBabyNames();
		String dueMessageText;
		int name_count = dm.allBabyNames.size();
		// With several babies, names are used only when more than one is stored and none is blank.
		// Otherwise a generic plural message is shown. Example: "Ann" and "Bo" give "@@Ann, Bo @@
		// are due in", which keeps a trailing space inside the tokens.
		if ( dm.babyCount > 1 )
		{
			if ( name_count > 1 )
			{
				boolean namesAvailable = true;
				String names = "";
				for ( int i = 0; i < name_count; ++i )
				{
					String _name = dm.allBabyNames.get( i );
					if ( _name == null || _name.trim().equals( "" ) )
					{
						namesAvailable = false;
						break;
					}
					if ( i == name_count - 1 )
					{
						names += _name + " ";
					}
					else
					{
						names += _name + ", ";
					}
				}
				if ( namesAvailable )
				{
					dueMessageText = "@@" + names + "@@ are due in";
				}
				else
				{
					dueMessageText = "Your newborns are due in";
				}
			}
			else
			{
				dueMessageText = "Your newborns are due in";
			}
		}
		else
		{
			String name = null;
			if ( dm.allBabyNames.size() > 0 )
			{
				name = dm.allBabyNames.get( 0 );
			}
			// The name is used only when exactly one name is stored and it is non-blank.
			if ( name_count == 1 && name != null && !name.trim().equals( "" ) )
			{
				dueMessageText = "@@" + name + "@@ is due in";
			}
			else
			{
				dueMessageText = "Your newborn's due date is in";
			}
		}
		// names between the "@@" tokens are highlighted
		dueMessageView.setText( setSpanBetweenTokens( dueMessageText, "@@", new ForegroundColorSpan( Color.rgb( 167, 195, 93 ) ) ) );
		// dueDays is null-checked, so a layout without that view still works.
		if ( dueDays != null )
		{
			dueDays.setText( dm.dueDays + " days" );
		}
	}

	public static CharSequence setSpanBetweenTokens( CharSequence text, String token, CharacterStyle... cs )
	{
		int tokenLen = token.length();
		// If the token is missing, indexOf returns -1 and start becomes tokenLen - 1. The search
		// for end then fails, and the text is returned unchanged.
		int start = text.toString().indexOf( token ) + tokenLen;
		int end = text.toString().indexOf( token, start );

		if ( start > -1 && end > -1 )
		{
			SpannableStringBuilder ssb = new SpannableStringBuilder( text );
			for ( CharacterStyle c : cs )
				ssb.setSpan( c, start, end, 0 );
			// The closing token is deleted first, so the start offsets used for the opening token
			// are still valid. The span moves with the text.
			ssb.delete( end, end + tokenLen );
			ssb.delete( start - tokenLen, start );
			text = ssb;
		}

		return text;
	}

	public boolean isAnswerAvailable( Week week, DataManager dm )
	{
		String answer = week.getAnswer( dm.babyCount );
		if ( answer == null || answer.trim().equals( "" ) )
		{
			return false;
		}
		return true;
	}

	public boolean isThumbAvailable( Week week )
	{
		String thumbPath = week.getPhotoUrl();
		return !(thumbPath == null || thumbPath.trim().equals( "" ));
	}

	public boolean shouldShowAddButton( Week week, DataManager dm )
	{
		// Returns true only when the answer is blank and the photo path is blank.
		return (!isAnswerAvailable( week, dm ) && !isThumbAvailable( week ));
	}

	@Override
	public void setBackground( Bitmap bitmap )
	{
		backGroundView.setImageBitmap( bitmap );
	}

	public void clean()
	{
		// Detaches the thumbnail from this layout and lets it release its own resources.
		if ( thumbView != null )
		{
			removeView( thumbView );
			thumbView.clean();
		}
	}

	private void showThumb( String path )
	{

		try
		{
			Bitmap bitmap = BitmapFactory.decodeFile( path );
			// A path that decodes to nothing hides the thumbnail. An exception is only printed and
			// leaves the visibility as it was.
			if ( bitmap != null )
			{
				Bitmap scaledBitmap = BitmapUtils.getBitmapInAspectRatio( MAX_THUMB_WIDTH, MAX_THUMB_HEIGHT, bitmap );
				bitmap.recycle();
				thumbView.setThumbImage( scaledBitmap );
				thumbView.setVisibility( View.VISIBLE );
			}
			else
			{
				thumbView.setVisibility( View.GONE );
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick( View v )
	{
		// Buttons are matched by identity against the three fields. With no listener registered, a
		// click does nothing.
		if ( v.equals( btnAddMemory ) )
		{
			if ( listener != null )
			{
				listener.addMemoryForWeek( week );
			}
		}
		else if ( v.equals( btnEditMemory ) )
		{
			if ( listener != null )
			{
				listener.editMemoryForWeek( week );
			}
		}
		else if ( v.equals( btnShareMemory ) )
		{
			if ( listener != null )
			{
				listener.shareMemoryForWeek();
			}
		}
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
	}

}
