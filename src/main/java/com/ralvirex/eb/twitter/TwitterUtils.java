/*
 * Checks and uses the access token and secret stored under "oauth_token" and "oauth_token_secret"
 * in the given preferences. isAuthenticated only checks that both are non-empty. sendTweet signs a
 * form POST of the status with the app's consumer key and that token, and treats any reply other
 * than 200 as failure.
 */
package com.ralvirex.eb.twitter;

import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Twitter calls made with the access token kept in the share preferences.
 */
public class TwitterUtils {

	public static boolean isAuthenticated(SharedPreferences prefs) {
		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");
		return !token.equals("") && !secret.equals("");
	}

	/** Posts the message as a status update signed with the stored token. */
	public static void sendTweet(SharedPreferences prefs, String msg) throws Exception {
		CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(Constants.CONSUMER_KEY,
				Constants.CONSUMER_SECRET);
		// Missing values become empty strings, so the request is still signed and sent; the
		// server's reply then decides the outcome below.
		consumer.setTokenWithSecret(prefs.getString("oauth_token", ""), prefs.getString("oauth_token_secret", ""));

		HttpPost post = new HttpPost(Constants.STATUS_UPDATE_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("status", msg));
		// The body is set before signing because the OAuth signature covers form-encoded body
		// parameters.
		post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		consumer.sign(post);

		HttpResponse response = new DefaultHttpClient().execute(post);
		int status = response.getStatusLine().getStatusCode();
		// The body is consumed before the status check, so the connection is released on both the
		// success and the failure path.
		response.getEntity().consumeContent();
		if (status != 200) {
			throw new IOException("Status update refused: " + response.getStatusLine());
		}
	}
}
