package com.ralvirex.eb.twitter;

/**
 * Twitter settings. The endpoint URLs default to Twitter's; a run may point them at another
 * server. The consumer key and secret are placeholders for the app's own.
 */
public class Constants {

	public static String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	public static String REQUEST_URL = "https://api.twitter.com/oauth/request_token";
	public static String ACCESS_URL = "https://api.twitter.com/oauth/access_token";
	public static String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";
	public static String STATUS_UPDATE_URL = "https://api.twitter.com/1.1/statuses/update.json";

	public static final String OAUTH_CALLBACK_SCHEME = "eb-share";
	// Each share screen sets its own host, so the browser redirect reaches that screen.
	public static String OAUTH_CALLBACK_HOST = "callback";
	public static String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;

	public static void rebuildCallbackURL() {
		OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;
	}
}
