package com.twitter.api;

import com.ralvirex.eb.twitter.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Twitter's OAuth 1.0a and status-update API, which this build cannot reach: a small
 * HTTP server on 127.0.0.1 at a free port. start() runs it once and points the Constants settings
 * at it. It issues request tokens, verifiers and access tokens and checks each one where it is
 * used (with the consumer key); signatures are not checked. A status update with an access token
 * it issued is kept in STATUSES.
 */
public class TwitterServer
{

	/** The statuses accepted, in order. */
	public static final List<String> STATUSES = Collections.synchronizedList( new ArrayList<String>() );

	private static final Pattern OAUTH_PARAM = Pattern.compile( "(\\w+)=\"([^\"]*)\"" );

	private static HttpServer server = null;

	/** Request token to { secret, callback URL, verifier once authorized }. */
	private static final Map<String, String[]> requestTokens = new HashMap<String, String[]>();

	private static final Set<String> accessTokens = new HashSet<String>();

	public static synchronized void start() throws IOException
	{
		if ( server == null )
		{
			server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
			server.createContext( "/", new HttpHandler()
			{
				public void handle( HttpExchange exchange ) throws IOException
				{
					answer( exchange );
				}
			} );
			server.start();
		}
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		Constants.REQUEST_URL = base + "/oauth/request_token";
		Constants.AUTHORIZE_URL = base + "/oauth/authorize";
		Constants.ACCESS_URL = base + "/oauth/access_token";
		Constants.STATUS_UPDATE_URL = base + "/1.1/statuses/update.json";
	}

	private static synchronized void answer( HttpExchange exchange ) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		Map<String, String> oauth = new HashMap<String, String>();
		String header = exchange.getRequestHeaders().getFirst( "Authorization" );
		if ( header != null )
		{
			Matcher m = OAUTH_PARAM.matcher( header );
			while ( m.find() )
			{
				oauth.put( m.group( 1 ), URLDecoder.decode( m.group( 2 ), "UTF-8" ) );
			}
		}
		boolean consumerKnown = Constants.CONSUMER_KEY.equals( oauth.get( "oauth_consumer_key" ) );
		int status = 401;
		String body = "Invalid or expired token";

		if ( path.equals( "/oauth/request_token" ) && consumerKnown && oauth.get( "oauth_callback" ) != null )
		{
			String token = newToken();
			String secret = newToken();
			requestTokens.put( token, new String[] { secret, oauth.get( "oauth_callback" ), null } );
			status = 200;
			body = "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true";
		}
		else if ( path.equals( "/oauth/authorize" ) )
		{
			String token = params( exchange.getRequestURI().getRawQuery() ).get( "oauth_token" );
			String[] request = requestTokens.get( token );
			if ( request != null )
			{
				// The user allows the app: the browser goes back to the callback with a verifier.
				request[2] = newToken();
				exchange.getResponseHeaders().set( "Location",
						request[1] + "?oauth_token=" + token + "&oauth_verifier=" + request[2] );
				status = 302;
				body = "";
			}
		}
		else if ( path.equals( "/oauth/access_token" ) && consumerKnown )
		{
			String[] request = requestTokens.get( oauth.get( "oauth_token" ) );
			if ( request != null && request[2] != null && request[2].equals( oauth.get( "oauth_verifier" ) ) )
			{
				requestTokens.remove( oauth.get( "oauth_token" ) );
				String token = newToken();
				accessTokens.add( token );
				status = 200;
				body = "oauth_token=" + token + "&oauth_token_secret=" + newToken();
			}
		}
		else if ( path.equals( "/1.1/statuses/update.json" ) && consumerKnown
				&& accessTokens.contains( oauth.get( "oauth_token" ) ) )
		{
			String text = params( new String( exchange.getRequestBody().readAllBytes(), "UTF-8" ) ).get( "status" );
			if ( text != null )
			{
				STATUSES.add( text );
				status = 200;
				body = "{\"id\":" + STATUSES.size() + "}";
			}
			else
			{
				status = 403;
				body = "Missing status";
			}
		}

		byte[] bytes = body.getBytes( "UTF-8" );
		exchange.sendResponseHeaders( status, bytes.length == 0 ? -1 : bytes.length );
		OutputStream out = exchange.getResponseBody();
		out.write( bytes );
		out.close();
	}

	private static String newToken()
	{
		return UUID.randomUUID().toString().replace( "-", "" );
	}

	private static Map<String, String> params( String encoded ) throws IOException
	{
		Map<String, String> map = new HashMap<String, String>();
		if ( encoded != null )
		{
			for ( String pair : encoded.split( "&" ) )
			{
				int eq = pair.indexOf( '=' );
				if ( eq > 0 )
				{
					map.put( pair.substring( 0, eq ), URLDecoder.decode( pair.substring( eq + 1 ), "UTF-8" ) );
				}
			}
		}
		return map;
	}
}
