/*
 * Opens the file named by the content URI's path read-only, whatever mode is asked; the other
 * provider calls change nothing and answer null or zero.
 */
package org.openintents.filemanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the OI File Manager's content provider (authority org.openintents.xfilemanager):
 * content://org.openintents.xfilemanager/path/to/file opens that file for reading.
 */
public class FileManagerProvider extends ContentProvider
{

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile( Uri uri, String mode ) throws FileNotFoundException
	{
		return ParcelFileDescriptor.open( new File( uri.getPath() ), ParcelFileDescriptor.MODE_READ_ONLY );
	}

	@Override
	public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
	{
		return null;
	}

	@Override
	public String getType( Uri uri )
	{
		return null;
	}

	@Override
	public Uri insert( Uri uri, ContentValues values )
	{
		return null;
	}

	@Override
	public int delete( Uri uri, String selection, String[] selectionArgs )
	{
		return 0;
	}

	@Override
	public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs )
	{
		return 0;
	}
}
