package com.ralvirex.eb.utils;

import android.content.Context;

/**
 * Picks a drawable made for a screen width: NAME_WIDTH where the app has one, else NAME itself.
 */
public class ResourceUtils
{

	public static int getResourceByResolution( Context context, int drawableId, int width )
	{
		String name = context.getResources().getResourceEntryName( drawableId ) + "_" + width;
		int id = context.getResources().getIdentifier( name, "drawable", context.getPackageName() );
		return id != 0 ? id : drawableId;
	}
}
