/*
 * Checks that the package's launch intent names CoverFlow, and that this activity survives a full
 * Robolectric setup without finishing.
 */
package com.ralvirex.eb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{

	@Test
	public void launcherActivityStarts() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage( app.getPackageName() );
		assertEquals( "com.ralvirex.eb.pages.CoverFlow", launch.getComponent().getClassName() );
		// The class is loaded by the name the intent carries, so the test starts whatever the
		// manifest declares as launcher, not a hard-coded class.
		Class<? extends Activity> launcher = Class.forName( launch.getComponent().getClassName() ).asSubclass( Activity.class );
		Activity activity = Robolectric.buildActivity( launcher, launch ).setup().get();
		assertFalse( activity.isFinishing() );
	}
}
