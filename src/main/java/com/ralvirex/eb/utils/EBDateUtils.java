package com.ralvirex.eb.utils;

import java.util.Date;

import org.joda.time.format.DateTimeFormat;

/**
 * Date formatting with joda-time patterns.
 */
public class EBDateUtils
{

	public static String getDateAsString( Date date, String pattern )
	{
		return DateTimeFormat.forPattern( pattern ).print( date.getTime() );
	}

	/**
	 * Converts a date string from one pattern to another. The screens write dates that may end in
	 * a space, so the input is trimmed; an empty or unreadable date gives "".
	 */
	public static String getDateAsString( String date, String fromPattern, String toPattern )
	{
		try
		{
			return DateTimeFormat.forPattern( fromPattern ).parseDateTime( date.trim() ).toString( DateTimeFormat.forPattern( toPattern ) );
		}
		catch ( Exception e )
		{
			return "";
		}
	}
}
