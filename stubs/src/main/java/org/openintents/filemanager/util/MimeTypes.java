package org.openintents.filemanager.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the OI File Manager's MIME type table: file extension to MIME type.
 */
public class MimeTypes
{

	private final Map<String, String> types = new HashMap<String, String>();

	public void put( String extension, String mimeType )
	{
		types.put( extension.toLowerCase( Locale.US ), mimeType );
	}
}
