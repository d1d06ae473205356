/*
 * Runs the first OAuth step off the main thread. doInBackground asks the provider for a request
 * token bound to Constants.OAUTH_CALLBACK_URL and receives the authorize URL, then onPostExecute
 * opens that URL in a browser. The callback URL is read when the task runs, so a share screen's
 * callback host must be set and the URL rebuilt before execute. Otherwise the browser returns to
 * an older host.
 */
package com.ralvirex.eb.twitter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

/**
 * Gets a request token for Constants.OAUTH_CALLBACK_URL and opens the authorize page in the
 * browser. The browser returns to the share screen with the verifier.
 */
public class OAuthRequestTokenTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private OAuthConsumer consumer;
	private OAuthProvider provider;

	public OAuthRequestTokenTask(Context context, OAuthConsumer consumer, OAuthProvider provider) {
		this.context = context;
		this.consumer = consumer;
		this.provider = provider;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			Log.i("TW", "Retrieving request token");
			return provider.retrieveRequestToken(consumer, Constants.OAUTH_CALLBACK_URL);
		} catch (Exception e) {
			// Every failure is logged and turned into null, which onPostExecute takes as nothing
			// to open.
			FlurryAgent.onError("Exc-"+getClass().toString(),e.getMessage(),e.getClass().toString());
			Log.e("TW", "Error during OAuth retrieve request token", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String url) {
		if (url != null) {
			Log.i("TW", "Popping a browser with the authorize URL : " + url);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NO_HISTORY keeps the authorize page off the back stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(intent);
		}
	}
}
