package com.ralvirex.eb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvirex.eb.pages.CoverFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: Robolectric plays the Android host, opens the launcher screen and this prints
 * the texts it shows. Run it with {@code mvn -B -q test -Dtest=Host}.
 */
@RunWith(RobolectricTestRunner.class)
public class Host
{

	@Test
	public void start()
	{
		Activity activity = Robolectric.buildActivity( CoverFlow.class ).setup().get();
		print( activity.getWindow().getDecorView() );
	}

	private void print( View view )
	{
		if ( view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0 )
		{
			System.out.println( ((TextView) view).getText() );
		}
		if ( view instanceof ViewGroup )
		{
			for ( int i = 0; i < ((ViewGroup) view).getChildCount(); i++ )
			{
				print( ((ViewGroup) view).getChildAt( i ) );
			}
		}
	}
}
