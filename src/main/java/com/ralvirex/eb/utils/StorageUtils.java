package com.ralvirex.eb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Private files in internal storage, by file name or by the absolute path that
 * getPathForInternalStoragePrivateFile gives.
 */
public class StorageUtils
{

	public static boolean hasInternalStoragePrivateFile( Context context, String name )
	{
		return new File( context.getFilesDir(), name ).exists();
	}

	/**
	 * Writes the bitmap as PNG under the name; an existing file is kept unless overwrite is set.
	 */
	public static boolean createInternalStoragePrivateFile( Context context, String name, Bitmap bitmap, boolean overwrite )
	{
		if ( !overwrite && hasInternalStoragePrivateFile( context, name ) )
		{
			return false;
		}
		try
		{
			FileOutputStream fos = context.openFileOutput( name, Context.MODE_PRIVATE );
			bitmap.compress( Bitmap.CompressFormat.PNG, 100, fos );
			fos.close();
			return true;
		}
		catch ( Exception e )
		{
			FlurryAgent.onError( "Exc-StorageUtils", e.getMessage(), e.getClass().toString() );
			Log.v( "STORAGE", "Can't write " + name + ": " + e.getMessage() );
			return false;
		}
	}

	public static boolean deleteInternalStorageFile( Context context, String name )
	{
		return context.deleteFile( name );
	}

	public static String getPathForInternalStoragePrivateFile( Context context, String name )
	{
		return new File( context.getFilesDir(), name ).getAbsolutePath();
	}

	public static boolean hasInternalStoragePrivateFileForURI( Context context, String path )
	{
		return new File( path ).exists();
	}

	public static boolean deleteInternalStorageFileForURI( Context context, String path )
	{
		return new File( path ).delete();
	}
}
