package org.openintents.filemanager.util;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for the OI File Manager's parser of res/xml/mimetypes.xml: each
 * {@code <type extension=".png" mimetype="image/png"/>} element becomes an entry of a MimeTypes.
 */
public class MimeTypeParser
{

	public MimeTypes fromXmlResource( XmlResourceParser in ) throws XmlPullParserException, IOException
	{
		MimeTypes mimeTypes = new MimeTypes();
		for ( int event = in.getEventType(); event != XmlPullParser.END_DOCUMENT; event = in.next() )
		{
			if ( event == XmlPullParser.START_TAG && "type".equals( in.getName() ) )
			{
				mimeTypes.put( in.getAttributeValue( null, "extension" ), in.getAttributeValue( null, "mimetype" ) );
			}
		}
		return mimeTypes;
	}
}
