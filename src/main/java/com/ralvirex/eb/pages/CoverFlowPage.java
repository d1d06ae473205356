/*
 * Gives the cover-flow pages a common LinearLayout base. Each subclass fills its views from one
 * week's data and the data manager, and accepts a background bitmap.
 */
package com.ralvirex.eb.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvirex.eb.data.DataManager;
import com.ralvirex.eb.data.Week;

public abstract class CoverFlowPage extends LinearLayout
{

	
	public CoverFlowPage( Context context )
	{
		super( context );
	}

	public CoverFlowPage( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public abstract void updateViewsForWeek( Week week, DataManager dm );

	public abstract void setBackground(Bitmap bitmap);

}
