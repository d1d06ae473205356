package com.ralvirex.eb.share;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvirex.eb.R;
import com.loopj.android.airbrake.AirbrakeNotifier;

/**
 * Help screen: shows the "title" extra and the page that the "file_name" extra names.
 */
public class ShareInfo extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		setContentView(R.layout.share_info);

		((TextView) findViewById(R.id.share_info_title)).setText(getIntent().getStringExtra("title"));
		((WebView) findViewById(R.id.share_info_page)).loadUrl(getIntent().getStringExtra("file_name"));
	}
}
