/*
 * A settings window that edits the mother's name, due date, partner name, baby last name, number
 * of expected babies, and each baby's first name and gender. populateUserDetails loads these from
 * ebApp.dataManager. formBabyDetails inflates one baby_details row per expected baby and gives
 * each row its index as its view id, which is how updateUserDetails reads the rows back. The count
 * comes back from the NumberPicker activity through onActivityResult. The due date comes from a
 * DatePickerDialog that accepts only today through 300 days ahead. The save button writes the
 * user, replaces every stored baby with one per row, and closes.
 */
package com.ralvirex.eb.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvirex.eb.NumberPicker;
import com.ralvirex.eb.R;
import com.ralvirex.eb.data.EBApplication;
import com.ralvirex.eb.data.MomAndBaby;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AboutMomAndBaby extends Activity implements View.OnClickListener
{
	TextView dueDateValue;
	EditText nameValue;
	EditText partnerName;
	EditText babyLastName;

	TextView expectedBaby;
	TextView GenderPickerValue;
	EditText babyFirstName;
	TextView gender;
	MomAndBaby mom;
	/**
	 * The number of baby rows wanted; prevTotalBaby is the number currently in childLayout, and
	 * formBabyDetails compares the two to add or remove rows.
	 */
	int totalBaby;
	int prevTotalBaby;
	/**
	 * Set once updateDatePicker has parsed the stored due date, so onCreateDialog keeps that date
	 * instead of today's.
	 */
	boolean dbDateTime = false;

	// DATE PICKER
	static final int DATE_DIALOG_ID = 0;
	static final int NUMBER_PICKER = 1;
	/**
	 * mMonth is zero-based like Calendar and DatePicker; updateDisplay and onDateSet add 1 before
	 * formatting.
	 */
	int mYear;
	int mMonth;
	int mDay;
	private EBApplication ebApp = null;
	/**
	 * Used for parsing and for messages, so dates are handled as month/day/year strings.
	 */
	DateTimeFormatter fmt = DateTimeFormat.forPattern("MM/dd/yyyy");
	AlertDialog alertDialog;

	DateTime datePickerStartDate;
	DateTime datePickerEndDate;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");

		getWindow().setGravity(Gravity.CENTER);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		if (EBApplication.IsTablet())
		{
			if (width > 768)
			{
				width = 768;
			}
			if (height > 1280)
			{
				height = 1280;
			}
		}
		getWindow().setLayout(width, height);

		setContentView(R.layout.about_mom_and_baby);

		ebApp = (EBApplication) getApplicationContext();
		nameValue = (EditText) findViewById(R.id.editText1);
		partnerName = (EditText) findViewById(R.id.editText2);
		babyLastName = (EditText) findViewById(R.id.editText3);
		dueDateValue = (TextView) findViewById(R.id.textView4);
		expectedBaby = (TextView) findViewById(R.id.textView8);
		populateUserDetails();

		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.linearLayout1).setOnClickListener(this);
		findViewById(R.id.linearLayout2).setOnClickListener(this);
		findViewById(R.id.linearLayout3).setOnClickListener(this);
		findViewById(R.id.linearLayout4).setOnClickListener(this);
		findViewById(R.id.linearLayout5).setOnClickListener(this);
		findViewById(R.id.textView8).setOnClickListener(this);

		alertDialog = new AlertDialog.Builder(this).create();

		DateTime currentDate = DateTime.now();
		// Reparsing drops the time of day, so the start is midnight today. With DateTime.now at
		// 15:30, a date picked for today parses to midnight; without this step it would fall
		// before the start and be rejected.
		currentDate = fmt.parseDateTime(currentDate.getMonthOfYear() + "/" + currentDate.getDayOfMonth() + "/" + currentDate.getYear());
		datePickerStartDate = currentDate;
		datePickerEndDate = datePickerStartDate.plusDays(300);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.button1:
			updateUserDetails();
			finish();
			break;
		case R.id.linearLayout1:
			nameValue.requestFocus();
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(nameValue, 0);
			break;
		case R.id.linearLayout2:
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.linearLayout3:
			partnerName.requestFocus();
			mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(partnerName, 0);
			break;
		case R.id.linearLayout4:
			babyLastName.requestFocus();
			mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(babyLastName, 0);
			break;
		case R.id.linearLayout5:
		case R.id.textView8:
			showNumberPicker();
			break;
		}
	}

	private void populateUserDetails()
	{
		mom = ebApp.dataManager.getMom();
		totalBaby = mom.getTotalBaby();
		// A stored count of zero is shown as one baby, matching the picker's minimum of 1.
		if (totalBaby == 0)
		{
			totalBaby = 1;
		}
		prevTotalBaby = totalBaby;
		nameValue.setText(mom.getMomName());
		dueDateValue.setText(mom.getDueDate());
		partnerName.setText(mom.getPartnerName());
		babyLastName.setText(mom.getBabyLastName());
		expectedBaby.setText("" + totalBaby);
		// updateDatePicker expects three slash-separated numbers; anything else makes
		// Integer.valueOf throw.
		updateDatePicker(mom.getDueDate());
		formBabyDetails(0);
	}

	public void formBabyDetails(int Start)
	{

		LayoutInflater li = LayoutInflater.from(getApplicationContext());
		LinearLayout formLayout = (LinearLayout) findViewById(R.id.childLayout);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 10, 0, 0);
		// Shrinking removes only the trailing rows. For example, prev 4 and total 2 set Start to
		// 2, remove the rows at indexes 2 and 3, and the loop from 2 to 2 adds nothing.
		if (totalBaby < prevTotalBaby)
		{
			Start = totalBaby;
			formLayout.removeViews(Start, prevTotalBaby - totalBaby);
		}
		if (Start == 0)
		{
			// building the forms from scratch, so clear any existing ones
			formLayout.removeAllViewsInLayout();
			// A count picked later changes the stored babies only on save.
			ebApp.dataManager.deleteAllBabies(totalBaby);
		}
		// Called with mom before the loop reads mom.babyCount and getBabyAtIndex.
		ebApp.dataManager.getAllBaby(mom);

		for (int i = Start; i < totalBaby; i++)
		{
			// inflate the layout
			LinearLayout view = (LinearLayout) li.inflate(R.layout.baby_details, null);
			view.setLayoutParams(lp);
			// Using the index as the id lets findViewById(i) find this row here and in
			// updateUserDetails.
			view.setId(i);
			formLayout.addView(view);
			final EditText ET = (EditText) findViewById(i).findViewById(R.id.babyFirstName);
			final TextView tv = (TextView) findViewById(i).findViewById(R.id.babyGender);
			findViewById(i).findViewById(R.id.babyGenderLayout).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The click arrives on babyGenderLayout, so the gender label is looked up
					// inside it.
					showGenderPicker((TextView) view.findViewById(R.id.babyGender));
				}
			});
			findViewById(i).findViewById(R.id.babyFirstNameLayout).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					EditText bFirstName =  (EditText) view.findViewById(R.id.babyFirstName);
					bFirstName.requestFocus();
					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(bFirstName, 0);
				}
			});

			// Rows beyond the stored babies are left blank.
			if (mom.babyCount() != 0 && i < mom.babyCount())
			{
				ET.setText(mom.getBabyAtIndex(i).getBabyFirstName());
				tv.setText(mom.getBabyAtIndex(i).getBabyGender());
			}
		}
		// After the rows are built, prev matches total, so the next count change is measured from
		// here.
		prevTotalBaby = totalBaby;
	}

	private void updateUserDetails()
	{
		String name = nameValue.getText().toString();
		String date = dueDateValue.getText().toString();
		String partner = partnerName.getText().toString();
		String babyLast = babyLastName.getText().toString();

		// The count is read back from the label that onActivityResult and populateUserDetails set.
		int noOfBaby = Integer.valueOf(expectedBaby.getText().toString());
		ebApp.dataManager.updateUser(name, date, partner, babyLast, noOfBaby);
		// All babies are removed and reinserted in row order, so the stored order follows the row
		// index.
		ebApp.dataManager.deleteAllBabies(0);

		for (int i = 0; i < totalBaby; i++)
		{
			final EditText ET = (EditText) findViewById(i).findViewById(R.id.babyFirstName);
			final TextView tv = (TextView) findViewById(i).findViewById(R.id.babyGender);
			String firstName = ET.getText().toString();
			String gender = tv.getText().toString();
			ebApp.dataManager.insertBaby(firstName, gender);
		}
	}

	private void updateDisplay()
	{
		// pad gives two-digit month and day, and the trailing space is why updateDatePicker trims
		// the year part.
		dueDateValue.setText(new StringBuilder().append(pad(mMonth + 1)).append("/").append(pad(mDay)).append("/").append(mYear)
				.append(" "));
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// The picker gives a zero-based month, hence the + 1 before parsing with the
			// MM/dd/yyyy formatter.
			DateTime dt = fmt.parseDateTime((mMonth + 1) + "/" + mDay + "/" + mYear);
			// Both bounds are inclusive: a date equal to the start or end passes. Outside them an
			// alert is shown and the label keeps its old date.
			if (dt.isAfter(datePickerEndDate) || dt.isBefore(datePickerStartDate))
			{
				String msg = " Date should be between " + datePickerStartDate.toString(fmt) + " and " + datePickerEndDate.toString(fmt);
				showAlert(msg);
			}
			else
			{
				updateDisplay();
			}

		}
	};

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		// showDialog creates the dialog once per id through this method, so the date it starts on
		// is fixed at first opening.
		if (!dbDateTime)
		{
			// Date object through which date will be retrieved
			Calendar c = Calendar.getInstance();
			// Retrieving the current year, month, day
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
		}

		switch (id)
		{
		case DATE_DIALOG_ID:
			// create a new DatePickerDialog with values you want to show
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);

			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	public void showNumberPicker()
	{
		// Call pick Activity
		Intent dialog = new Intent(this, NumberPicker.class);
		// pass the current total baby value to pick a default value
		dialog.putExtra("numberValue", totalBaby);
		// minimum number of baby will be one
		dialog.putExtra("minValue", 1);
		// maximum number of baby allowed will be 9
		dialog.putExtra("maxValue", 9);
		dialog.putExtra("title", "Children Expected");
		// call the selectionpicker class so that totalbaby returned can be
		// assigned to it
		startActivityForResult(dialog, NUMBER_PICKER);
	}

	public void showGenderPicker(final TextView gender)
	{
		final CharSequence[] items =
		{ "Unknown", "Male", "Female" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Baby Gender?");
		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				gender.setText(items[item]);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == NUMBER_PICKER && resultCode == RESULT_OK)
		{
			// Falls back to 0 if the picker returns no "numberValue" extra.
			totalBaby = intent.getIntExtra("numberValue", 0);
			expectedBaby.setText("" + totalBaby);
			// Chooses where rows start. Growing from 2 to 4 gives 2, so rows 2 and 3 are appended.
			// An unchanged count gives totalBaby, so nothing is added. Shrinking leaves 0, but
			// formBabyDetails replaces it with totalBaby and trims the surplus instead of
			// rebuilding.
			int prevNumber = 0;
			if (totalBaby > prevTotalBaby)
			{
				prevNumber = prevTotalBaby;
			}
			else if (totalBaby == prevTotalBaby)
			{
				prevNumber = totalBaby;
			}
			formBabyDetails(prevNumber);
		}
	}

	public void updateDatePicker(String Date)
	{
		dbDateTime = true;
		// The label may end with the space updateDisplay appends, so only the year part is
		// trimmed.
		String[] dateArray = Date.split("/");
		mMonth = Integer.valueOf(dateArray[0]) - 1;
		mDay = Integer.valueOf(dateArray[1]);
		mYear = Integer.valueOf(dateArray[2].trim());
	}

	public void showAlert(String message)
	{
		alertDialog.setTitle("Invalid Date");
		alertDialog.setMessage(message);
		// The dialog is shared, so each call replaces its title, message and button before showing
		// it again.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{

				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	private static String pad(int c)
	{
		// For example, 7 becomes "07" and 12 stays "12".
		if (c >= 10)
		{
			return String.valueOf(c);
		}
		else
		{
			return "0" + String.valueOf(c);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The analytics session is opened here and closed in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
