/*
 * Shows the saved birth announcements as a list with one inflated row per record, and rebuilds
 * that list from the application's data manager on every resume. Tapping a row opens
 * BirthAnnouncement with that record's id. Each row's share button opens the share screen with the
 * row's position in the list. Before normal back handling, the back key may show a survey
 * invitation, and the next allowed invitation time is kept in the "launchdata" preferences.
 */
package com.ralvirex.eb.gotimetool;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvirex.eb.R;
import com.ralvirex.eb.data.BirthAnnouncementData;
import com.ralvirex.eb.data.EBApplication;
import com.ralvirex.eb.share.BirthAnnouncementShareActivity;
import com.ralvirex.eb.utils.BitmapUtils;
import com.ralvirex.eb.utils.ResourceUtils;
import com.ralvirex.eb.utils.StorageUtils;
import com.flurry.android.FlurryAgent;
import com.fsr.tracker.app.TrackingContext;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.ArrayList;

public class BirthAnnouncementList extends Activity implements View.OnClickListener{
	LinearLayout container;
	EBApplication ebApp;
	private ArrayList<BirthAnnouncementData> birthList = new ArrayList<BirthAnnouncementData>();
	/**
	 * Copy of birthList's size taken in onResume; createBirthList uses it as its loop bound.
	 */
	int totalBirth = 0;
	LinearLayout layoutBirthAnnouncementList;
	private SharedPreferences prefslaunchdata = null;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		// Registers crash reporting for this activity before any layout work.
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");

		getWindow().setGravity(Gravity.CENTER);
		
		// This screen width is used only to choose the background drawable, and tablets count as
		// at most 768 pixels wide.
		int width = getResources().getDisplayMetrics().widthPixels;
		
		if(EBApplication.IsTablet() && width > 768)
			width = 768;
        
        setContentView(R.layout.birth_announcement_list);
        prefslaunchdata = getSharedPreferences("launchdata", Activity.MODE_PRIVATE);
        
        ebApp = (EBApplication) getApplicationContext();
        container = (LinearLayout)findViewById(R.id.linearLayout3);
        layoutBirthAnnouncementList = (LinearLayout)findViewById(R.id.layoutbirthannouncementlist);
        layoutBirthAnnouncementList.setBackgroundResource(ResourceUtils.getResourceByResolution(this, R.drawable.bg, width));
    }
    
    //back button event: if the survey is not completed, trigger the invitation on the 3rd launch, then at most once every 90 days
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	Boolean returnValue = true;
    	    if (keyCode == KeyEvent.KEYCODE_BACK)
            {
            	Log.d(this.getClass().getName(), "back button pressed");
            	if(!TrackingContext.Instance().getState().isSurveyCompleted())
    	    	{
            		// Runs only on exactly the third launch, and only if the stored time has
            		// passed; with no stored value the default of 0 always counts as passed.
            		if(TrackingContext.Instance().getState().getLaunchCount() == 3 && prefslaunchdata.getLong("nextsurveydate", 0) < System.currentTimeMillis())
    	    		{
                		SharedPreferences.Editor editor = prefslaunchdata.edit();
                		// 7,776,000,000 ms is 90 days × 86,400,000 ms per day.
                		long nextsurveydate = System.currentTimeMillis() + 7776000000L;
                		editor.putLong("nextsurveydate", nextsurveydate);
                		editor.commit();
            			TrackingContext.Instance().triggerInvitation("DefaultMeasure");
            			// Returning true consumes the back key, so the activity stays open while
            			// the invitation is shown.
            			return returnValue;
    	    		}
            		else if(TrackingContext.Instance().getState().getLaunchCount() > 3)
            		{
            			//after that, wait 90 days between invitations, using prefs to store the next allowed date
            			long nextsurveydate = prefslaunchdata.getLong("nextsurveydate", 0);
            			if(nextsurveydate < System.currentTimeMillis())
            			{
            				SharedPreferences.Editor editor = prefslaunchdata.edit();
                        	nextsurveydate = System.currentTimeMillis() + 7776000000L;
                        	editor.putLong("nextsurveydate", nextsurveydate);
                        	editor.commit();
	                		TrackingContext.Instance().triggerInvitation("DefaultMeasure");
	                		return returnValue;
            			}
            		}
    	    	}
            }
            // In every other case, including launch counts below 3, the key goes to the default
            // handling.
            returnValue = super.onKeyDown(keyCode, event);
    	
    	return returnValue;
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	// Removes the old rows first so that each resume replaces them instead of adding to them,
    	// and edits made on other screens appear on return.
    	container.removeAllViews();
    	birthList.clear();
    	birthList = ebApp.dataManager.getBirthAnnouncements(0L);
    	totalBirth = birthList.size();
    	createBirthList();
    }
    
    /* Builds one row per birth announcement */
  	public void createBirthList()
  	{
  		LayoutInflater li = LayoutInflater.from(getApplicationContext());
  		// One LayoutParams object with a 5-pixel top margin is shared by every row.
  		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
  		lp.setMargins(0,5,0,0);
  		for(int i=0; i<totalBirth; i++)
  		{
  			View view = li.inflate(R.layout.birth_announcement_template, null);
  			view.setLayoutParams(lp);
  			final BirthAnnouncementData BAnn = birthList.get(i);
  			long id = BAnn.getId();
  			// The record id is read back from this tag when the row is tapped.
  			view.setTag(new Long(id));
  			view.setBackgroundDrawable(null);
  			container.addView(view);
  			ImageView iv = (ImageView)view.findViewById(R.id.imageView1);
  			TextView BabyFirstName = (TextView) view.findViewById(R.id.textView1);
  			TextView BabyDetails = (TextView) view.findViewById(R.id.textView2);
  			TextView description = (TextView) view.findViewById(R.id.textView3);
  			
  			Button share = (Button) view.findViewById(R.id.shareButton);
  			share.setOnClickListener(this);
  			// The row index is stored as a string, and onClick parses it back, so the share screen
  			// gets a list position rather than a record id.
  			share.setTag(new StringBuilder().append(i).toString());
  			// A thumbnail is shown only when there is a photo path and StorageUtils finds the
  			// file; otherwise the image view is hidden and takes no space.
  			if((BAnn.getPhotoUrl()) != null  && StorageUtils.hasInternalStoragePrivateFileForURI(this,BAnn.getPhotoUrl()))
  			{
  				Bitmap bitmap = BitmapFactory.decodeFile(BAnn.getPhotoUrl());
  				double thumbSize = 50.0;
  				if(EBApplication.IsTablet())
  				{
  					double pixels = getResources().getDisplayMetrics().widthPixels;
  					// On tablets the 50-pixel base scales with screen width; for example, 800
  					// pixels gives 50 × 800 / 480 ≈ 83.3, which the cast below cuts to 83.
  					if(pixels > 480.0)
  						thumbSize *= pixels / 480.0;
  					Log.d("PHOTO", new StringBuilder().append(thumbSize).append("-").append(pixels).toString());
  				}
  				// thumbSize and Integer.MAX_VALUE are passed as the two size limits.
  				Bitmap thumb = BitmapUtils.getBitmapInAspectRatio((int)thumbSize, Integer.MAX_VALUE, bitmap);
  				iv.setImageBitmap(thumb);
  			}
  			else
  			{
  				iv.setVisibility(View.GONE);
  			}
  			BabyFirstName.setText(BAnn.getFirstName());
  			// Empty date or time strings are skipped; for example, a date and a time alone produce
  			// "Born on <date> at <time>".
  			String details = "";
  			if(!BAnn.getDate().equals(""))
  				details += "Born on "+BAnn.getDate(); 
  			if(!BAnn.getTime().equals(""))
  				details += " at "+BAnn.getTime(); 
  			
  			// Set once weight text has been added, so that " and" joins weight and length only
  			// when both are present.
  			boolean apendTextAnd = false;
  			if(BAnn.getWeightPound()>0 || BAnn.getWeightOunc()>0 )
  			{
  				details += " "+BAnn.getWeightPound()+" pounds, "+BAnn.getWeightOunc()+" ounces ";
  				apendTextAnd = true;
  			}
  			if(BAnn.getLength() > 0)
  			{
  				if(apendTextAnd)
  					details += "and";
  				details += " "+BAnn.getLength()+" inches ";
  			}
  			
  			BabyDetails.setText(details);
  			description.setText(BAnn.getDescription());
  			
  			view.setOnClickListener(new View.OnClickListener() {
     			public void onClick(View v) {
     				Intent intent = new Intent(getApplicationContext(), BirthAnnouncement.class);
     				// Uses the tag of the tapped row, which holds the id set when the row was
     				// built.
     				intent.putExtra("id", ((Long)v.getTag()).longValue());
     				startActivity(intent);
     			}
     		});
  		}
  	}
    
    public void createBirthAnnouncement(View v)
    {
    	// No "id" extra is added, unlike in a row tap.
    	Intent intent = new Intent(this, BirthAnnouncement.class);
		startActivity(intent);
    }
    
    public void goBack(View v)
    {
    	finish();
    }
    
    @Override
	public void onClick(View v)
    {
    	if(v instanceof Button)
    	{
    		// Only share buttons are given this listener, and each one carries the index tag set
    		// in createBirthList.
    		String tag = (String)v.getTag();
    		int index = Integer.parseInt(tag);
    		Intent birthshare = new Intent(this, BirthAnnouncementShareActivity.class);
    		birthshare.putExtra("babyIndex", index);
    		startActivity(birthshare);
    	}
    }
    
    //Flurry Agent
  	@Override
  	public void onStart()
  	{
  		super.onStart();
  		// Begins the analytics session that onStop ends.
  		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
  	}

  	@Override
  	public void onStop() 
  	{
  		super.onStop();
  		// Ends the session begun in onStart.
  		FlurryAgent.onEndSession(this);
  	}
}
