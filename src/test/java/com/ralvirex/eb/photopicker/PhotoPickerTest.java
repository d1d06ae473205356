/*
 * Checks the photo picker against a fake gallery content provider. The provider serves one JPEG
 * written to the cache directory, and its query answers either with a single column holding that
 * file's path or with no cursor. The choose helper wires the provider, opens the picker with file
 * name photo.png and delivers a picked content URI. The tests then decode the file named in the
 * result's "img" extra to check how it was scaled. The static fields pass the image path and
 * column to the provider, because Robolectric creates the provider itself.
 */
package com.ralvirex.eb.photopicker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import com.ralvirex.eb.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

	/**
	 * Absolute path of the JPEG the fake gallery serves for every URI.
	 */
	static String galleryFile;
	/** The one column the gallery's query answers with, or null for no cursor. */
	static String galleryColumn;

	/** Plays the gallery: every image it is asked for lies at galleryFile. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			if (galleryColumn == null)
				return null;
			MatrixCursor cursor = new MatrixCursor(new String[] { galleryColumn });
			cursor.addRow(new Object[] { galleryFile });
			return cursor;
		}
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(galleryFile), ParcelFileDescriptor.MODE_READ_ONLY);
		}
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Each open asks the picker to keep its image as photo.png, so a later open sees the file an
	 * earlier choose left behind.
	 */
	private ActivityController<PhotoPicker> open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPicker.class).putExtra("file_name", "photo.png");
		return Robolectric.buildActivity(PhotoPicker.class, intent).setup();
	}

	private static void writeImage(File image, int width, int height) throws Exception {
		FileOutputStream out = new FileOutputStream(image);
		// Writes a blank bitmap of the given size as a JPEG at quality 90, so only its dimensions
		// matter to the tests.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/**
	 * Puts a width x height image in the gallery, whose query answers with the given column,
	 * opens the picker and chooses the image there.
	 */
	private PhotoPicker choose(int width, int height, String column) throws Exception {
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		writeImage(image, width, height);
		galleryFile = image.getPath();
		galleryColumn = column;
		Robolectric.setupContentProvider(Gallery.class, "gallery");

		PhotoPicker picker = open().get();
		// The delete button must be hidden while no photo.png is kept, so every earlier kept file
		// must be gone before this call.
		assertEquals(View.GONE, picker.findViewById(R.id.deletePicture).getVisibility());
		picker.findViewById(R.id.choosePicture).performClick();
		Intent pick = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/7")));
		return picker;
	}

	@Test
	public void chosenGalleryImageIsKeptScaledAndDeleteRemovesIt() throws Exception {
		// A 900x300 image comes back as 300x100: the width is brought down to 300 and the height
		// keeps the 3:1 ratio.
		String path = shadowOf(choose(900, 300, MediaStore.Images.Media.DATA)).getResultIntent().getStringExtra("img");
		Bitmap kept = BitmapFactory.decodeFile(path);
		assertEquals(300, kept.getWidth());
		assertEquals(100, kept.getHeight());

		// A second picker with the same file name finds the kept file and shows delete; deleting
		// removes the file and ends with RESULT_CANCELED.
		PhotoPicker picker = open().get();
		assertEquals(View.VISIBLE, picker.findViewById(R.id.deletePicture).getVisibility());
		picker.findViewById(R.id.deletePicture).performClick();
		assertFalse(new File(path).exists());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}

	/**
	 * NATIVE graphics mode gives real bitmap decoding, so the reported dimensions are the image's
	 * own.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageNarrowerThanThumbnailIsKeptAtItsOwnSize() throws Exception {
		// A 200x150 image is already narrower than 300, so it is kept at 200x150 and not enlarged.
		Bitmap kept = BitmapFactory.decodeFile(shadowOf(choose(200, 150, MediaStore.Images.Media.DATA)).getResultIntent().getStringExtra("img"));
		assertEquals(200, kept.getWidth());
		assertEquals(150, kept.getHeight());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void galleryImageWithNoFilePathIsReadFromItsStream() throws Exception {
		// A DISPLAY_NAME column carries no file path, and a null cursor carries nothing, so in
		// both cases the picker must read through openFile; the kept file is deleted each time so
		// the next choose finds delete hidden.
		for (String column : new String[] { MediaStore.Images.Media.DISPLAY_NAME, null }) {
			File kept = new File(shadowOf(choose(900, 300, column)).getResultIntent().getStringExtra("img"));
			assertEquals(300, BitmapFactory.decodeFile(kept.getPath()).getWidth());
			assertEquals(100, BitmapFactory.decodeFile(kept.getPath()).getHeight());
			kept.delete();
		}
	}

	@Test
	public void photoTakenWhileThePickerIsRecreatedIsKept() throws Exception {
		ActivityController<PhotoPicker> controller = open();
		controller.get().findViewById(R.id.takePicture).performClick();
		Intent take = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		// Plays the camera by writing a 900x300 JPEG at the file the capture intent names in
		// EXTRA_OUTPUT.
		writeImage(new File(((Uri) take.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 900, 300);

		// The activity is recreated before the result arrives, so the picker must still know the
		// output location afterwards; the kept result is scaled to width 300.
		controller.recreate();
		shadowOf(controller.get()).receiveResult(take, Activity.RESULT_OK, new Intent());
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
		assertEquals(300, BitmapFactory.decodeFile(shadowOf(controller.get()).getResultIntent().getStringExtra("img")).getWidth());
	}
}
