/*
 * A centered window that lets the user take a photo with the camera, pick one from the gallery,
 * delete a stored picture, or cancel. The launching intent's "file_name" extra names a private
 * internal-storage file. A picked or captured image is decoded, scaled through
 * BitmapUtils.getBitmapInAspectRatio, written to that file, and its path is returned to the caller
 * in the "img" extra with RESULT_OK. The camera's output Uri lives in imageUri and is kept through
 * onSaveInstanceState so onActivityResult can still find the file if the activity is recreated.
 */
package com.ralvirex.eb.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.ralvirex.eb.R;
import com.ralvirex.eb.data.EBApplication;
import com.ralvirex.eb.utils.BitmapUtils;
import com.ralvirex.eb.utils.StorageUtils;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.io.File;

public class PhotoPicker extends Activity implements View.OnClickListener
{
	/**
	 * Request codes let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int SELECT_PHOTO = 0;
	ImageView imageView;
	Intent intent;
	private Uri imageUri;
	private Uri selectedImageUri;
	/**
	 * Replaced in onCreate by the "file_name" extra, which can be null.
	 */
	private String targetFileName = "default_file";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restores the camera output Uri that onSaveInstanceState stored before the activity was
		// recreated.
		if (savedInstanceState != null)
			imageUri = savedInstanceState.getParcelable("imageUri");
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");

		getWindow().setGravity(Gravity.CENTER);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		// On tablets the window is capped at 768 by 1280 pixels, so a 1200 by 1920 display gets a
		// 768 by 1280 window; other devices use the full display size.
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

		setContentView(R.layout.photopicker);

		// Retrieve the file name passed as an argument
		targetFileName = this.getIntent().getExtras().getString("file_name");

		// The delete button appears only when a stored file with the target name already exists.
		if (targetFileName != null && StorageUtils.hasInternalStoragePrivateFile(this, targetFileName))
		{
			findViewById(R.id.deletePicture).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.deletePicture).setVisibility(View.GONE);
		}

		imageView = (ImageView) findViewById(R.id.imageView1);
		findViewById(R.id.deletePicture).setOnClickListener(this);
		findViewById(R.id.takePicture).setOnClickListener(this);
		findViewById(R.id.choosePicture).setOnClickListener(this);
		findViewById(R.id.cancelPicture).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Deleting finishes without calling setResult, so the caller gets the default
		// RESULT_CANCELED.
		case R.id.deletePicture:
			if (StorageUtils.hasInternalStoragePrivateFile(this, targetFileName))
			{
				StorageUtils.deleteInternalStorageFile(this, targetFileName);
			}
			finish();
			break;
		case R.id.takePicture:
			takePhoto();
			break;
		case R.id.choosePicture:
			choosePicture();
			break;
		case R.id.cancelPicture:
			this.finish();
			break;
		}
	}

	public void choosePicture()
	{
		intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, SELECT_PHOTO);
	}

	public void takePhoto()
	{
		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera always writes to Pic.jpg at the external storage root, so each capture
		// overwrites the previous one.
		File photo = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		// The camera result intent is not read; the TAKE_PICTURE branch finds the image only
		// through this stored Uri.
		imageUri = Uri.fromFile(photo);
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
	{
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch (requestCode)
		{
		case SELECT_PHOTO:
			// If the user backs out of the gallery, the window stays open; if no Uri comes back,
			// it closes without a result.
			if (resultCode == RESULT_OK)
			{
				selectedImageUri = imageReturnedIntent.getData();
				if (selectedImageUri != null)
				{
					Log.v("BMP", "Returned Path(From Library): " + getRealPathFromURI(selectedImageUri));
					String realPath = getRealPathFromURI(selectedImageUri);
					// An image with no file path is read through its content stream.
					Bitmap image = realPath != null ? BitmapUtils.decodeFile(new File(realPath)) : BitmapUtils.decodeStream(this, selectedImageUri);
					// Resize the image
					Bitmap theThumb = BitmapUtils.getBitmapInAspectRatio(300, Integer.MAX_VALUE, image);
					// Only the scaled bitmap is written, so the full-size one is released as soon
					// as scaling is done.
					image.recycle();
					StorageUtils.createInternalStoragePrivateFile(this, targetFileName, theThumb, true);

					String path = StorageUtils.getPathForInternalStoragePrivateFile(this, targetFileName);

					Intent passImage = new Intent();
					passImage.putExtra("img", path);
					// The caller receives the absolute path of the stored file, not the source
					// Uri.
					setResult(RESULT_OK, passImage);
					Log.v("RES", "Just finished and passing data back to the caller...");
					if (theThumb != null)
						theThumb.recycle();
				}
				finish();
			}
			break;
		case TAKE_PICTURE:
			if (resultCode == RESULT_OK)
			{
				// Uses the Uri set in takePhoto or restored in onCreate.
				selectedImageUri = imageUri;
				if (selectedImageUri != null)
				{
					Log.v("BMP", "Returned Path(From Camera): " + selectedImageUri.getPath());
					File file = new File(selectedImageUri.getPath());
					Bitmap image = BitmapUtils.decodeFile(file);
					// Resize the image
					Bitmap theThumb = BitmapUtils.getBitmapInAspectRatio(300, Integer.MAX_VALUE, image);
					image.recycle();
					StorageUtils.createInternalStoragePrivateFile(this, targetFileName, theThumb, true);

					String path = StorageUtils.getPathForInternalStoragePrivateFile(this, targetFileName);

					Intent passImage = new Intent();
					passImage.putExtra("img", path);
					setResult(RESULT_OK, passImage);
					Log.v("RES", "Just finished and passing data back to the caller...");
					if (theThumb != null)
						theThumb.recycle();
				}
				finish();
			}
			break;
		}
	}

	/**
	 * Resolves a content Uri to a file path through the MediaStore DATA column; with no cursor, no
	 * such column or no row it gives null.
	 */
	public String getRealPathFromURI(Uri contentUri)
	{
		String[] proj =
		{ MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor's lifecycle to this activity.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || cursor.getCount() == 0)
			return null;
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// A fresh cursor sits before its first row, so it must be moved before getString.
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The camera may outlive this screen, so the file it writes to is kept for the new one.
		outState.putParcelable("imageUri", imageUri);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The analytics session is opened here and closed in onStop, matching the visible period
		// of the window.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
