package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's sign-in and the Graph API, which this build cannot have.
 * authorize issues a new access token at once; request keeps each post in POSTS (its parameters
 * and its "path") and answers a JSON id, or an OAuthException error for a token that was not
 * issued here or has expired.
 */
public class Facebook
{

	public interface DialogListener
	{
		void onComplete( Bundle values );

		void onFacebookError( FacebookError e );

		void onError( DialogError e );

		void onCancel();
	}

	/** Lifetime of an issued token: one hour. */
	private static final long TOKEN_LIFETIME = 60L * 60 * 1000;

	/** Issued tokens and their expiry times. */
	private static final Map<String, Long> ISSUED = new HashMap<String, Long>();

	/** The posts the Graph stand-in accepted, in order. */
	public static final List<Bundle> POSTS = new ArrayList<Bundle>();

	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook( String appId )
	{
	}

	public void authorize( Activity activity, String[] permissions, DialogListener listener )
	{
		accessToken = UUID.randomUUID().toString();
		accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME;
		synchronized ( ISSUED )
		{
			ISSUED.put( accessToken, accessExpires );
		}
		Bundle values = new Bundle();
		values.putString( "access_token", accessToken );
		values.putString( "expires_in", "" + TOKEN_LIFETIME / 1000 );
		listener.onComplete( values );
	}

	/** authorize completes at once, so no sign-in result is pending. */
	public void authorizeCallback( int requestCode, int resultCode, Intent data )
	{
	}

	public boolean isSessionValid()
	{
		return accessToken != null && ( accessExpires == 0 || System.currentTimeMillis() < accessExpires );
	}

	public String request( String graphPath, Bundle params, String httpMethod )
	{
		Long expires;
		synchronized ( ISSUED )
		{
			expires = ISSUED.get( accessToken );
		}
		if ( expires == null || expires < System.currentTimeMillis() )
		{
			return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"Invalid OAuth access token.\"}}";
		}
		Bundle post = new Bundle( params );
		post.putString( "path", graphPath );
		synchronized ( POSTS )
		{
			POSTS.add( post );
			return "{\"id\":\"" + POSTS.size() + "\"}";
		}
	}

	public void logout( Context context )
	{
		accessToken = null;
		accessExpires = 0;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken( String token )
	{
		accessToken = token;
	}

	public long getAccessExpires()
	{
		return accessExpires;
	}

	public void setAccessExpires( long time )
	{
		accessExpires = time;
	}
}
