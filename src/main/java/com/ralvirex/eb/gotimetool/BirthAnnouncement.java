/*
 * Activity screen for creating or editing a birth announcement: the baby's first name, birth time
 * and date, length, weight, photo and a description. onCreate sets rowId to the creation time in
 * millis; when the launching intent has extras, rowId takes the "id" extra and populateDetails
 * fills the fields and seeds the picker state through updateDateTimePicker, otherwise
 * showDefaultValues prefills the description. Taps on the row layouts go through onClick, which
 * focuses an editor, shows a date or time dialog, or starts a picker activity whose result comes
 * back through onActivityResult by request code. Saving renders a preview bitmap from a separate
 * layout, writes it to internal storage, and inserts the record when rowId still equals time,
 * otherwise updates it.
 */
package com.ralvirex.eb.gotimetool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralvirex.eb.NumberPicker;
import com.ralvirex.eb.R;
import com.ralvirex.eb.controls.ThumbView;
import com.ralvirex.eb.data.BirthAnnouncementData;
import com.ralvirex.eb.data.EBApplication;
import com.ralvirex.eb.data.MomAndBaby;
import com.ralvirex.eb.photopicker.PhotoPicker;
import com.ralvirex.eb.utils.BitmapUtils;
import com.ralvirex.eb.utils.StorageUtils;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BirthAnnouncement extends Activity implements
		View.OnClickListener {
	

	ImageButton ib;
	EditText firstName;

	TextView birthTime;
	TextView birthDate;
	TextView babyLength;
	TextView babyWeight;
	EditText description;
	TextView numberPickerValue;	
	
	/**
	 * Picker state. mMonth is zero-based, as Calendar and DatePicker use it. mHour is 24-hour when
	 * set by the time dialog or by updateDateTimePicker, but updateTimeDisplay rewrites it in
	 * 12-hour form.
	 */
	int mYear;
	int mMonth;
	int mDay;
	int mHour;
	int mMinute;
	/**
	 * Length in inches and weight in pounds and ounces; zero means not set, so populateDetails and
	 * the preview text skip zero values.
	 */
	int length = 0;
	int weightInPound = 0;
	int weightInOunc = 0;

	/**
	 * Set by updateDateTimePicker after a stored date or time is parsed; while false,
	 * onCreateDialog overwrites the picker fields with the current date and time.
	 */
	boolean updateDate = false;
	boolean updateTime = false;
	
	Dialog dialog;
	Dialog weightDialog;
	EBApplication ebApp;

	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID =  1;
	
	/**
	 * Both start at the creation time in millis. rowId is replaced only by an "id" extra, so rowId
	 * == time later means a new record to insert.
	 */
	long rowId = 0;
	long time = 0;
	
	ThumbView thumbView;
	/**
	 * Stays null until a photo is picked or a stored one is loaded; the preview, the thumbnail and
	 * delete all check it.
	 */
	String photoPath = null;
	
	private static final int MAX_THUMB_WIDTH = 200;

	static final int PHOTO_PICKER = 2;
	static final int WEIGHT_PICKER = 3;
	static final int NUMBER_PICKER = 4;

	AlertDialog alertDialog;
	
	DateTime datePickerStartDate;
	DateTime datePickerEndDate;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 AirbrakeNotifier.register(this,"YOUR_AIRBRAKE_API_KEY");
		getWindow().setGravity(Gravity.CENTER);

		// The current millis serve both as the new record's id and as the marker for telling a
		// save from an update.
		Date d = new Date();
		time = d.getTime();
		rowId = time;
		
		setContentView(R.layout.birth_announcement);
		ebApp = (EBApplication) getApplicationContext();
		ib = (ImageButton) findViewById(R.id.imageButton1);
		firstName = (EditText) findViewById(R.id.editText1);
		birthTime = (TextView) findViewById(R.id.textView8);
		birthDate = (TextView) findViewById(R.id.textView9);
		babyLength = (TextView) findViewById(R.id.textView10);
		babyWeight = (TextView) findViewById(R.id.textView11);
		description = (EditText) findViewById(R.id.editText2);
		thumbView = (ThumbView) findViewById(R.id.relativeLayout2);
		Bundle extras = getIntent().getExtras(); 
        
		if (extras != null)
        {
			// Defaulting to time means extras without "id" still take the insert path when saving.
			rowId = extras.getLong("id", time);
			Button save = (Button)findViewById(R.id.save);
			save.setText("Save");
        	// Runs before showDefaultValues is skipped below, so a stored description is not
        	// overwritten.
        	populateDetails();
            
        }

		findViewById(R.id.linearLayout1).setOnClickListener(this);
		findViewById(R.id.linearLayout2).setOnClickListener(this);
		findViewById(R.id.linearLayout3).setOnClickListener(this);
		findViewById(R.id.linearLayout4).setOnClickListener(this);
		findViewById(R.id.linearLayout5).setOnClickListener(this);
		findViewById(R.id.linearLayout6).setOnClickListener(this);
		
		// Thumb view
		thumbView.setOnClickListener(this);

		// Date alert dialog
		alertDialog = new AlertDialog.Builder(this).create();
		
		DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy");
		DateTime currentDate = DateTime.now();
		// Formats today's month, day and year and parses them back, giving the start of today with
		// no time part.
		DateTime currentDateWithoutTime = formatter.parseDateTime(currentDate.getMonthOfYear()+"/"+currentDate.getDayOfMonth()+"/"+currentDate.getYear());
		
		datePickerStartDate = currentDateWithoutTime;
		// The window runs from the start of today to 300 days later.
		datePickerEndDate = datePickerStartDate.plusDays(300);

		// Setting default values for a new announcement
		if (extras == null)
			showDefaultValues();
		
	}

	@Override
	public void onClick(View v) {
		// Each row layout is clickable across its whole area and maps to one input; the thumb view
		// opens the photo picker.
		switch (v.getId()) {
		//Edit text First name
		case R.id.linearLayout1:
			firstName.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Requesting focus alone does not bring up the soft keyboard, so it is asked for
			// explicitly.
			imm.showSoftInput(firstName, 0);
		    break;
		// Show time picker
		case R.id.linearLayout2:
			showDialog(TIME_DIALOG_ID);
			break;
		// Show date picker
		case R.id.linearLayout3:
			showDialog(DATE_DIALOG_ID);
			break;
			//Baby length picker
		case R.id.linearLayout4:
			showNumberPicker();
			break;
		// Show weight picker
		case R.id.linearLayout5:
			showWeightPicker();
			break;
		//Circular thumb view
		case R.id.relativeLayout2:
			choosePhoto();		
			break;
			//Description text
		case R.id.linearLayout6:
			description.requestFocus();
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.showSoftInput(description, 0);
		    break;
     	}
	}

	public void choosePhoto() {
		Intent photoPicker = new Intent(this, PhotoPicker.class);
		// The file name embeds rowId, so each announcement has its own photo file, e.g. rowId 1700
		// gives "baby_photo_1700.png".
		photoPicker.putExtra("file_name", 
				"baby_photo_" + rowId + ".png");
		startActivityForResult(photoPicker, PHOTO_PICKER);
	}

	public void goBack(View v) {
		this.finish();
	}
	
	public void showNumberPicker()
    {
    	Intent dialog = new Intent(this, NumberPicker.class);
        // Passes the current length as the starting value, limited to 15 through 30; the result
        // arrives under NUMBER_PICKER.
        dialog.putExtra("numberValue", length);
        dialog.putExtra("minValue", 15);
        dialog.putExtra("maxValue", 30);
        dialog.putExtra("title", "Baby's Length");
        startActivityForResult(dialog, NUMBER_PICKER);
    }


	// updates the date in the TextView
	private void updateDateDisplay() {
		// mMonth is zero-based, so 1 is added for getMonthName. For example mMonth 0 and mDay 5
		// give "January 05, " followed by the year, the form that updateDateTimePicker parses
		// back.
		birthDate.setText(new StringBuilder().append(getMonthName(mMonth + 1))
				.append(" ").append(pad(mDay)).append(", ").append(mYear));
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy");
			formatter.parseDateTime((mMonth+1)+"/"+mDay+"/"+mYear);
			updateDateDisplay();
		}
	};

	
	/* Time picker callback */
	
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = 
        new TimePickerDialog.OnTimeSetListener() {
	        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	        	// hourOfDay arrives in 24-hour form; updateTimeDisplay converts it for display.
	        	mHour = hourOfDay;
	        	mMinute = minute;
	            updateTimeDisplay();
	        }
        };


	/** the dialog to show depending on the id passed **/
	@Override
	protected Dialog onCreateDialog(int id) {
		// Under the platform's showDialog contract this runs once per dialog id, so each dialog
		// keeps the values it was built with.
		Calendar c = Calendar.getInstance();
		if(!updateDate)
		{
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
		}
		if(!updateTime)
		{
			mHour = c.get(Calendar.HOUR_OF_DAY);
			mMinute = c.get(Calendar.MINUTE);
		}
		
		switch (id) {
		case DATE_DIALOG_ID:
			// mMonth is passed zero-based, as DatePickerDialog expects.
			return new DatePickerDialog(this, 
		            mDateSetListener, mYear, mMonth, mDay );
		case TIME_DIALOG_ID:
			// false selects the 12-hour picker, matching the AM/PM text shown.
			return new TimePickerDialog(this, 
		             mTimeSetListener, mHour, mMinute, false);
		default:
		}
		return null;
	}

	/**
	 * This overwrites mHour with the 12-hour value it shows, for example 15 becomes 3 with "PM".
	 * Exactly 12 keeps "PM", hours below 12 get "AM", and hour 0 shows as 12 AM.
	 */
	private void updateTimeDisplay() {
		String AMPM = "PM";
		
		if(mHour > 12)
			mHour = mHour - 12;
		else if(mHour < 12)
			AMPM = "AM";
			
		birthTime.setText(new StringBuilder().append(pad(mHour == 0 ? 12 : mHour)).append(":")
				.append(pad(mMinute)).append(" ").append(AMPM));
	}

	/** Zero pad a number to 2 digits */
	private static String pad(int c) {
		// For example 5 becomes "05" while 12 stays "12".
		if (c >= 10) {
			return String.valueOf(c);
		} else {
			return "0" + String.valueOf(c);
		}
	}

	// Month name for a month number from 1 to 12
	private String getMonthName(int i) {
		String monthName = null;
		// Numbers outside 1 to 12 return null.
		switch (i) {
		case 1:
			monthName = "January";
			break;
		case 2:
			monthName = "February";
			break;
		case 3:
			monthName = "March";
			break;
		case 4:
			monthName = "April";
			break;
		case 5:
			monthName = "May";
			break;
		case 6:
			monthName = "June";
			break;
		case 7:
			monthName = "July";
			break;
		case 8:
			monthName = "August";
			break;
		case 9:
			monthName = "September";
			break;
		case 10:
			monthName = "October";
			break;
		case 11:
			monthName = "November";
			break;
		case 12:
			monthName = "December";
		default:
			break;
		}
		return monthName;
	}

	/**
	 * Inverse of getMonthName; any unmatched string returns 0, which updateDateTimePicker turns
	 * into month -1.
	 */
	private int getMonthNum(String month) {
		if (month.equals("January")) {
			return 1;
		} else if (month.equals("February")) {
			return 2;
		} else if (month.equals("March")) {
			return 3;
		} else if (month.equals("April")) {
			return 4;
		} else if (month.equals("May")) {
			return 5;
		} else if (month.equals("June")) {
			return 6;
		} else if (month.equals("July")) {
			return 7;
		} else if (month.equals("August")) {
			return 8;
		} else if (month.equals("September")) {
			return 9;
		} else if (month.equals("October")) {
			return 10;
		} else if (month.equals("November")) {
			return 11;
		} else if (month.equals("December")) {
			return 12;
		} else {
			return 0;
		}
	}
	
	//Handling results of the photo, weight and length pickers
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.v("RES", "Received intent callback...");
		super.onActivityResult(requestCode, resultCode, intent);
		
		if(requestCode == PHOTO_PICKER) {
		
			if(resultCode == Activity.RESULT_OK){
				
				// The picker reports the saved image path in the "img" extra.
				photoPath = intent.getStringExtra("img");
				
				Log.v("RES", "Path received : " + photoPath);
				
				showThumb(photoPath);
				
			}else if(photoPath != null){
				// Cancelled: drop the thumb if its file is gone
				if(!StorageUtils.hasInternalStoragePrivateFileForURI(this, photoPath))
				{
					thumbView.setThumbImage(null);
					photoPath = null;
				}
				
			}
		}else if(requestCode == WEIGHT_PICKER){
			
			if(resultCode == Activity.RESULT_OK){

			// Missing extras default to 0, which the rest of the code treats as not set.
			weightInPound = intent.getIntExtra("weightInPound", 0);
			weightInOunc = intent.getIntExtra("weightInOunc", 0);
			// For example 7 and 4 display as "7 lbs, 4 oz".
			babyWeight.setText(weightInPound+" lbs, "+weightInOunc+" oz");
			}
			
		}else if(requestCode == NUMBER_PICKER){
			
			if(resultCode == Activity.RESULT_OK){
			
			length = intent.getIntExtra("numberValue", 0);
			babyLength.setText(length + " inches");
			}
		}
	}
	
	// Saving Birth Announcement
	public void saveBirthAnnouncement(View v) {
		
		// The first name is checked first and the description only when the name is present, so at
		// most one alert is shown per attempt. The "Mother's Name" message is tied to the
		// description field.
		boolean fieldsFilled = true;
		String fName = firstName.getText().toString();
		if(fName.length() == 0)
		{
			fieldsFilled = false;
			showRequiredFieldAlert("Please Enter Baby's First Name");
		}
		else 
		{
			String mName = description.getText().toString();
			if(mName.length() == 0)
			{
				fieldsFilled = false;
				showRequiredFieldAlert("Please Enter Mother's Name");
			}
		}
			
		if(fieldsFilled)
		{
			// Time and date are stored as their displayed text, which populateDetails shows again
			// and updateDateTimePicker parses.
			String _time = birthTime.getText().toString();
			String date = birthDate.getText().toString();
			String desc = description.getText().toString();
			
			Bitmap PreviewImage = createBirthPreviewImage();

			// Named by the current millis, so every save writes a new preview file.
			String targetFileName = System.currentTimeMillis() + ".png";
			StorageUtils.createInternalStoragePrivateFile(this, targetFileName, PreviewImage, true);
			String PreviewPath = StorageUtils.getPathForInternalStoragePrivateFile(this, targetFileName);
			
			// A new record is inserted under time, which is also the rowId in the photo's file
			// name.
			if(rowId == time) { // Save
				ebApp.dataManager.insertBirthBabyDetails(time, fName, _time, date, length,
						weightInPound, weightInOunc, desc, photoPath, PreviewPath);				
			}else{ // Update
				ebApp.dataManager.updateBirthBabyDetails(rowId, fName, _time, date, length,
						weightInPound, weightInOunc, desc, photoPath, PreviewPath);
			}			
			// The screen closes only after a valid save; a failed check leaves it open with the
			// alert.
			this.finish();
		}
	}

	private void showRequiredFieldAlert(String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Required Field");
		builder.setMessage(msg);

		// alert is final so the button's listener can cancel the same dialog.
		final AlertDialog alert = builder.create();

		alert.setButton2("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alert.cancel();
			}
		});

		alert.show();
	}
	
	
	//Populating the fields from a stored birth announcement
	public void populateDetails()
	{
		// Expects at least one stored row for rowId, since get(0) throws on an empty list.
		BirthAnnouncementData b_ann = ebApp.dataManager.getBirthAnnouncements(rowId).get(0);
		
		length = b_ann.getLength();
		weightInPound = b_ann.getWeightPound();
		weightInOunc = b_ann.getWeightOunc();
		
		firstName.setText(b_ann.getFirstName());
		birthTime.setText(b_ann.getTime());		
		birthDate.setText(b_ann.getDate());
				
		// A zero length leaves the label with its layout text.
		if(length > 0)
			babyLength.setText(length+" inches");
		
		if(weightInPound > 0  || weightInOunc > 0)
		{
			String weight = weightInPound+" lbs, "+weightInOunc+" oz";
			babyWeight.setText(weight);
		}
		
		description.setText(b_ann.getDescription());

		this.updateDateTimePicker(b_ann.getDate(), b_ann.getTime());
		
		// Image
		photoPath = b_ann.getPhotoUrl();
		// The thumbnail is rebuilt only when the stored photo file still exists in internal
		// storage and decodes.
		if(photoPath != null && StorageUtils.hasInternalStoragePrivateFileForURI(this, photoPath))
		{
			Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
			if(bitmap != null)
			{
				// Scales to at most 200 pixels wide with no height limit, then recycles the
				// full-size bitmap.
				Bitmap thumb = BitmapUtils.getBitmapInAspectRatio(MAX_THUMB_WIDTH, Integer.MAX_VALUE, bitmap);
				bitmap.recycle();
				thumbView.setThumbImage(thumb);
			}
		}
	}
	
	/**
	 * Parses the strings written by updateDateDisplay and updateTimeDisplay. "March 07, 2021"
	 * splits into "March", "07," and "2021", giving mMonth 2, mDay 7 after the trailing comma is
	 * cut, and mYear 2021. "03:15 PM" gives mHour 15 and mMinute 15. An empty string leaves its
	 * flag false.
	 */
	public void updateDateTimePicker(String Date, String Time)
	{
		if(!Date.equals(""))
		{
		String dateArray[] = Date.split(" ");
		mMonth = this.getMonthNum(dateArray[0]) - 1;
		mDay = Integer.valueOf(dateArray[1].substring(0, dateArray[1].length() - 1));
		mYear = Integer.valueOf(dateArray[2]);
		updateDate = true;
		}
		
		if(!Time.equals(""))
		{
		String timeArray[] = Time.split(" ");
		String AMPM = timeArray[1];
		String hourAndMinute[] = timeArray[0].split(":");
		mHour = Integer.valueOf(hourAndMinute[0]);
		mMinute = Integer.valueOf(hourAndMinute[1]);
		// "12:xx PM" is already noon in 24-hour form, and "12:xx AM" is hour 0
		if(AMPM.equals("PM") && mHour < 12)
			mHour = mHour + 12;
		else if(AMPM.equals("AM") && mHour == 12)
			mHour = 0;
		updateTime = true;		
		}
	}
	
	public void deleteBirthAnnouncement(View v) {
		
		// The photo file is deleted only if it is still present in internal storage.
		if(photoPath != null && StorageUtils.hasInternalStoragePrivateFileForURI(this, photoPath)) {
			// Delete STORAGE file first...
			StorageUtils.deleteInternalStorageFileForURI(this, photoPath);
		}
		
		if(rowId > 0) { // DB file...
			ebApp.dataManager.removeBirthAnnouncement(rowId);
		}
		// The screen closes whether or not a row was removed.
		this.finish();
	}
	
	public void showWeightPicker(){
		// The current weight is passed as the picker's starting value; the result arrives under
		// WEIGHT_PICKER.
		Intent dialog = new Intent(this, WeightPicker.class);
        dialog.putExtra("weightInPound", weightInPound);
        dialog.putExtra("weightInOunc", weightInOunc);
        startActivityForResult(dialog, WEIGHT_PICKER);
		
	}
	
	//Creating Birth Preview Image with the current details
	public Bitmap createBirthPreviewImage(){
		// returns bitmap image from a view, by drawing it on the canvas
		LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	// A 10-pixel top margin; the view is never attached to the screen, only rendered.
    	clp.setMargins(0, 10, 0, 0 );
		View birthMessagePreview = View.inflate(this, R.layout.birth_announcement_fb, null);
		birthMessagePreview.setLayoutParams(clp);
    	
    	//Preview elements
    	ImageView iv = (ImageView)birthMessagePreview.findViewById(R.id.imageView1);
    	TextView tempBabyFirstName = (TextView)birthMessagePreview.findViewById(R.id.textView1);
        TextView tempBabyDetails = (TextView)birthMessagePreview.findViewById(R.id.textView2);
        TextView tempDescription = (TextView)birthMessagePreview.findViewById(R.id.textView3);
    	
        if (photoPath != null)
        {
        	// The full-size photo is decoded for the preview rather than the scaled thumbnail.
        	Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        	iv.setVisibility(View.VISIBLE);
        	iv.setImageBitmap(bitmap);
        }else
        {
        	iv.setVisibility(View.GONE);
        }
        
        tempBabyFirstName.setText(firstName.getText().toString());
        
        // With every field set, the text reads "Born on <date> at <time> 7 pounds, 4 ounces and 20
        // inches"; "and" is added only when a weight comes before the length.
        String details = "";
        if(!birthDate.getText().toString().equals(""))
        	details = details + "Born on " + birthDate.getText().toString();
        if(!birthTime.getText().toString().equals(""))
        	details =  details + " at " + birthTime.getText().toString();
        boolean apendTextAnd = false;
		if(weightInPound > 0 || weightInOunc > 0)
		{
			details = details + " " + weightInPound + " pounds, " + weightInOunc + " ounces ";
			apendTextAnd = true;
		}
		if(length > 0)
		{
			if(apendTextAnd)
				details = details + "and";
			details = details + " " + length + " inches";		
		}
	
        tempBabyDetails.setText(details);
        tempDescription.setText(description.getText().toString());
        // Renders the filled layout into the bitmap that saveBirthAnnouncement writes to storage.
        return BitmapUtils.convertViewToBitmap(birthMessagePreview);
	}
	
	/* Scales and displays the chosen photo as a Thumb. */
	private void showThumb(String path) {
		try {
			// A blank path only logs and leaves the thumb as it is, while a file that fails to
			// decode clears it.
			if(path != null && !path.trim().equals("")) {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				
				if(bitmap != null) {
					Bitmap scaledBitmap = BitmapUtils.getBitmapInAspectRatio(MAX_THUMB_WIDTH, Integer.MAX_VALUE, bitmap);
					bitmap.recycle();
					
					thumbView.setThumbImage(scaledBitmap);
				}else{
					thumbView.setThumbImage(null);
				}
			}else {
				Log.v("MISC", "Can't show thumb. Invalid path specified.");
			}
		} catch(Exception e) {
			// Any exception is reported to Flurry with the class name and message, then printed.
			FlurryAgent.onError("Exc-"+this.getClass().toString(), e.getMessage(),e.getClass().toString());
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Reuses the single dialog built in onCreate, with the title fixed as "Invalid Date".
	 */
	public void showAlert(String message) {
		alertDialog.setTitle("Invalid Date");
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Close alert dialog
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}
	
	private void showDefaultValues()
	{
		// The description defaults to "Proud Mom", followed by the mother's name when it is
		// non-empty. It runs only for a new announcement, so a stored description is kept.
		MomAndBaby momAndBaby = ebApp.dataManager.getMom();
		ebApp.dataManager.getAllBaby(momAndBaby);
		// The mother's name comes from the stored mom record read above.
		if(momAndBaby.getMomName().length() > 0)
			description.setText("Proud Mom, " + momAndBaby.getMomName());
		else
			description.setText("Proud Mom");
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Starts the analytics session; onStop ends it, so each visible period is one session.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	}

}
