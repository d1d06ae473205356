package com.ralvirex.eb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Scaling, decoding and drawing of bitmaps for thumbnails and preview images.
 */
public class BitmapUtils
{

	/**
	 * Scales the bitmap down to fit within maxWidth x maxHeight, keeping its aspect ratio. A
	 * bitmap that already fits is copied at its own size.
	 */
	public static Bitmap getBitmapInAspectRatio( int maxWidth, int maxHeight, Bitmap bitmap )
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scale = Math.min( 1.0f, Math.min( (float) maxWidth / width, (float) maxHeight / height ) );
		int scaledWidth = Math.max( 1, Math.round( width * scale ) );
		int scaledHeight = Math.max( 1, Math.round( height * scale ) );
		if ( scaledWidth == width && scaledHeight == height )
			return bitmap.copy( bitmap.getConfig(), false );
		return Bitmap.createScaledBitmap( bitmap, scaledWidth, scaledHeight, true );
	}

	public static Bitmap decodeFile( File file )
	{
		return BitmapFactory.decodeFile( file.getAbsolutePath() );
	}

	/**
	 * Decodes the image that the content Uri opens, or gives null when it can't be opened.
	 */
	public static Bitmap decodeStream( Context context, Uri uri )
	{
		try ( InputStream in = context.getContentResolver().openInputStream( uri ) )
		{
			return BitmapFactory.decodeStream( in );
		}
		catch ( IOException e )
		{
			return null;
		}
	}

	/**
	 * Measures and lays out the view at its wanted size, then draws it into a new bitmap.
	 */
	public static Bitmap convertViewToBitmap( View view )
	{
		view.measure( View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ),
				View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );
		int width = Math.max( 1, view.getMeasuredWidth() );
		int height = Math.max( 1, view.getMeasuredHeight() );
		view.layout( 0, 0, width, height );
		Bitmap bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
		view.draw( new Canvas( bitmap ) );
		return bitmap;
	}
}
