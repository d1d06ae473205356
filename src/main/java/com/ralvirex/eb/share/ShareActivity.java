/*
 * Shows a centered share popup that lets the user send content by mail, SMS, Facebook or Twitter,
 * with the content and the visible channels supplied by an EBShareAdapter given through
 * setAdapter. onCreate sizes the window, binds the buttons, restores any saved Facebook token from
 * the "sharesettings" preferences and builds the Twitter OAuth consumer and provider. Mail and SMS
 * hand the content to other apps through intents, while Facebook and Twitter posting run in
 * AsyncTasks that record their outcome in fbStatus or twitSuccess and report it with a toast in
 * onPostExecute. Twitter authorization comes back through onNewIntent and Facebook authorization
 * through onActivityResult, and both store their tokens in the same preferences. setAdapter must
 * run before any share button is tapped, because every share path reads the adapter.
 */
package com.ralvirex.eb.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvirex.eb.R;
import com.ralvirex.eb.data.EBApplication;
import com.ralvirex.eb.twitter.Constants;
import com.ralvirex.eb.twitter.OAuthRequestTokenTask;
import com.ralvirex.eb.twitter.TwitterUtils;
import com.ralvirex.eb.utils.ResourceUtils;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import org.openintents.filemanager.util.MimeTypeParser;
import org.openintents.filemanager.util.MimeTypes;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as its own click listener for the share and cancel buttons, so onClick tells the buttons
 * apart by view identity and, for message rows, by tag.
 */
public class ShareActivity extends Activity implements OnClickListener,EBShareListener {
	
	/**
	 * Window size in pixels, capped on tablets in onCreate and passed to ResourceUtils so each
	 * button picks a drawable matching this width.
	 */
	int width;
	int height;
	int densitydpi;
	
	
	private static final int REQ_CODE_HELP = 1000;
	private static final String SHARE_PREFS_FILE = "sharesettings";
	
	public static final  int SHARE_ROW_COUNT = 9;
	
	private LinearLayout layout = null;
	private EBShareAdapter adapter = null;
	/**
	 * One flag per message row, sized to SHARE_ROW_COUNT; setContentFromAdapter fills it and
	 * handleButtonClickOnRowIndex toggles it.
	 */
	private boolean[] messageSelection = null;
	ImageButton cancelbtn=null;
	
    private ImageButton mailBtn = null;
    private ImageButton smsBtn = null;
    private ImageButton fbBtn = null;
    private ImageButton twitterBtn = null;
    
    private SharedPreferences _prefs = null;
    
    
    /**
     * Written by the Twitter background tasks and onNewIntent, and read by notifyUser on the UI
     * thread to choose the toast.
     */
    boolean twitSuccess = false;
    private OAuthConsumer consumer;
    private OAuthProvider provider;
    
    
    /* FaceBook Variables */
    private static final String  FB_APP_ID = "YOUR_FB_APP_ID";
    private static final String  FB_APP_SECRET = "YOUR_FB_APP_SECRET";
    public Facebook facebook = null;
    /**
     * Outcome of the last Facebook post attempt, one of the FBSTATUS values; FBTask writes it and
     * notifyFBStatus reads it.
     */
    private int fbStatus = 0;
    private static final int FBSTATUS_FAILED = 0;
    private static final int FBSTATUS_SUCCESS = 1;
    private static final int FBSTATUS_FAIL_OAUTH = 2;
    
	LinearLayout layoutfacebook;
	LinearLayout layouttwitter;
	LinearLayout layoutsms;
	LinearLayout layoutemail;
	LinearLayout layoutsharecancel;
	LinearLayout layoutparentshare;
	LinearLayout layoutshare,layoutsharebutton;
    
	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
        
        // display in center
		getWindow().setGravity(Gravity.CENTER);
		
		// The raw screen size becomes the window size, so the popup fills the screen on phones.
		width=  getResources().getDisplayMetrics().widthPixels;
		height= getResources().getDisplayMetrics().heightPixels;
		densitydpi=getResources().getDisplayMetrics().densityDpi;
		
		// On tablets each dimension is capped separately, e.g. an 800x1280 screen gives a 768x1280
		// window, while 600x1024 is left unchanged.
		if(EBApplication.IsTablet()){
			if(width>768){
				width=768;
			}
			
			if(height>1280){
				height=1280;
			}
		}
		getWindow().setLayout(width, height);
		
        Log.v("ACT", "TipShareActivity created.");
        
        // initViews has to run after setContentView, because it looks up the buttons in this
        // inflated layout.
        layout = (LinearLayout)View.inflate(getApplicationContext(), R.layout.share,null);
        setContentView(layout);
        initViews();
        
		_prefs = getSharedPreferences(SHARE_PREFS_FILE, MODE_PRIVATE);
		
		/* FB Instantiation */
		facebook = new Facebook(FB_APP_ID);
		
		// Restores the Facebook session saved by sendFBPost; a null token or a zero expiry means
		// nothing was stored, so the session is left unset.
		String access_token = _prefs.getString("access_token", null);
        long expires = _prefs.getLong("access_expires", 0);
        
        if(access_token != null) {
        	facebook.setAccessToken(access_token);
        }
 
        if(expires != 0) {
        	facebook.setAccessExpires(expires);
        }
        
     // OAuth Consumer
        try {
            // The consumer and provider are created once and shared by OAuthRequestTokenTask and
            // RetrieveAccessTokenTask, so the request token obtained in one is still held when the
            // other runs.
            consumer = new CommonsHttpOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", 
            		"YOUR_TWITTER_CONSUMER_SECRET");
            provider = new CommonsHttpOAuthProvider(Constants.REQUEST_URL,
                    Constants.ACCESS_URL, Constants.AUTHORIZE_URL);
        } catch (Exception e) {
            FlurryAgent.onError("Exc-"+getClass().toString(),e.getMessage(),e.getClass().toString());
        	Log.e("TW", "Error creating consumer / provider",e);
        }
		
        // Only warns when no network is found; the activity stays open and the buttons stay
        // usable.
        testNetwork();
    }
    
	// Mime-Types for Intent
	private MimeTypes mMimeTypes;	// List of known mime-types
	/**
	 * Parses the R.xml.mimetypes resource into mMimeTypes and turns parse or read failures into a
	 * RuntimeException, so a bad resource stops the caller instead of leaving mMimeTypes null.
	 */
	private void getMimeTypes() {
		
		MimeTypeParser mtp = new MimeTypeParser();
		
		XmlResourceParser in = getResources().getXml(R.xml.mimetypes);
		try {
			
			mMimeTypes = mtp.fromXmlResource(in);
			
		} catch (XmlPullParserException e) {
			
            Log.e("SHARE", "PreselectedChannelsActivity: XmlPullParserException", e);
            throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");
        } catch (IOException e) {
        	
            FlurryAgent.onError("Exc-"+getClass().toString(),e.getMessage(),e.getClass().toString());
            Log.e("SHARE", "PreselectedChannelsActivity: IOException", e);
            throw new RuntimeException("PreselectedChannelsActivity: IOException");
        }
	}
    
    
	/**
	 * Returns true whenever the system reports an active network entry; it does not look at that
	 * entry's connection state.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) 
	         this.getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    // if no network is available networkInfo will be null
	    if (networkInfo != null) {
	        return true;
	    }
	    return false;
	} 
	
	/**
	 * Shows a single-button alert whose OK only dismisses it; nothing else depends on the user's
	 * answer.
	 */
	private void testNetwork() {
		
		if (!isNetworkAvailable()) {
			
			final AlertDialog alertDialog =
				new AlertDialog.Builder(this).create();
			alertDialog.setTitle("No Network Connection");
			alertDialog.setMessage("Cannot connect to internet. Please check your network settings.");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
		                    alertDialog.dismiss();
		                }
			});
			
			alertDialog.show();
		}	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent); 
	
		 // Results with this request code come from the Facebook login started in sendFBPost and
		 // are handed to the SDK so its DialogListener callbacks fire.
		 if(requestCode == 32665) {
			 Log.v("FB","Auth Callback: "+requestCode);
			 facebook.authorizeCallback(requestCode, resultCode, intent);
			} else if (requestCode == REQ_CODE_HELP){
				// A missing key counts as a first visit, so the flag is cleared only after the
				// help screen has been seen once.
				boolean isFirst = _prefs.getBoolean("first_visit", true);
				
				if (isFirst){
					//Back from the help screen the first time.
					//Mark the first visit as done and check the network.
					SharedPreferences.Editor mEditor = _prefs.edit();			
					mEditor.putBoolean("first_visit", false);
					mEditor.commit();	// Commit the share preferences  
					
					testNetwork();		
				}
			}
	}
	
	
	/**
	 * Binds the views and scales each button background to the current width; it dereferences
	 * every view, so the share layout must contain all of these ids.
	 */
	private void initViews(){
		messageSelection = new boolean[SHARE_ROW_COUNT];
		
        mailBtn = (ImageButton) findViewById(R.id.imageBtnMail);
        mailBtn.setBackgroundResource(ResourceUtils.getResourceByResolution(this, R.drawable.email, width));
        smsBtn = (ImageButton) findViewById(R.id.imageBtnSMS);
        smsBtn.setBackgroundResource(ResourceUtils.getResourceByResolution(this, R.drawable.sms, width));
        fbBtn = (ImageButton) findViewById(R.id.imageBtnFB);
        fbBtn.setBackgroundResource(ResourceUtils.getResourceByResolution(this, R.drawable.facebook, width));
        twitterBtn = (ImageButton) findViewById(R.id.imageBtnTwitter);
        twitterBtn.setBackgroundResource(ResourceUtils.getResourceByResolution(this, R.drawable.twitter, width));
        
        layoutfacebook=(LinearLayout)findViewById(R.id.layoutfacebook);
    	layouttwitter=(LinearLayout)findViewById(R.id.layouttwitter);
    	layoutsms=(LinearLayout)findViewById(R.id.layoutsms);
    	layoutemail=(LinearLayout)findViewById(R.id.layoutemail);
    	
    	cancelbtn = (ImageButton)findViewById(R.id.imgsharecancel);
    	cancelbtn.setBackgroundResource(ResourceUtils.getResourceByResolution(this, R.drawable.sharecancel, width));
    	
    	layoutshare = (LinearLayout)findViewById(R.id.layoutsharebg);
    	layoutshare.setBackgroundResource(ResourceUtils.getResourceByResolution(this, R.drawable.sharebg, width));
    	
    	
    	layoutparentshare=(LinearLayout)findViewById(R.id.layoutparentshare);
    	
    	// Tapping the outer layout closes the popup, which gives tap-outside-to-dismiss behavior
    	// alongside the cancel button.
    	layoutparentshare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});

        mailBtn.setOnClickListener(this);
        smsBtn.setOnClickListener(this);
        fbBtn.setOnClickListener(this);
        twitterBtn.setOnClickListener(this);
        
        cancelbtn.setOnClickListener(this);
	}
	
	public boolean isMessageSelectedAtIndex(int index) {
		return false;
	}

	/**
	 * Stores the adapter and at once fills the row selection and channel visibility from it; the
	 * share handlers read the adapter, so this call must come first.
	 */
	public void setAdapter(EBShareAdapter adapter) {
		this.adapter = adapter;
		setContentFromAdapter();
	}
	
	
	/**
	 * Shows or hides each channel row from the adapter's answers, and is called again after every
	 * row toggle because the selection can change what the adapter allows.
	 */
	private void updateOptions() {
		
		
		if (adapter.canShareWithMail()) {
			layoutemail.setVisibility(View.VISIBLE);
		} else {
			layoutemail.setVisibility(View.GONE);
		}
		
		if (adapter.canShareWithSMS()) {
			
			// SMS is hidden when the adapter allows it but has no message, so the SMS button never
			// sends an empty body.
			if (adapter.getSMSMessage() == null) {
				layoutsms.setVisibility(View.GONE);
			} else {
				layoutsms.setVisibility(View.VISIBLE);
			}	
		} else {
			layoutsms.setVisibility(View.GONE);
		}
		
		if (adapter.canShareWithFacebook()) {
			layoutfacebook.setVisibility(View.VISIBLE);
		} else {
			layoutfacebook.setVisibility(View.GONE);
		}
		if (adapter.canShareWithTwitter()) {
			
			// Twitter is shown only for a non-null message shorter than TWITTER_CHAR_LIMIT, e.g.
			// 137 characters is shown while 138 is hidden.
			if (adapter.getTwitterPostMessage() != null 
					&& adapter.getTwitterPostMessage().length() < TWITTER_CHAR_LIMIT) {
				layouttwitter.setVisibility(View.VISIBLE);
			} else {
				layouttwitter.setVisibility(View.GONE);
			}		
		} else {
			layouttwitter.setVisibility(View.GONE);
		}
	}
	
	private void setContentFromAdapter() {
		
		// Caps the rows at the array size, e.g. 12 messages fill only indices 0 to 8; rows beyond
		// the adapter's count keep the false set when the array was created.
		int totalRows = adapter.getMessageCount();
		if (totalRows > SHARE_ROW_COUNT) {				
			totalRows = SHARE_ROW_COUNT;
		}
		
		for (int i = 0; i < totalRows; ++i) {
			if (adapter.canDefaultSelectMessageAtIndex(i)) {
				messageSelection[i] = true;
			} else {
				messageSelection[i] = false;
			}	
		}
		
		updateOptions();
	}
	
	/**
	 * Opens the help screen with a custom action; its result comes back to onActivityResult under
	 * REQ_CODE_HELP.
	 */
	private void showInfo() {
		Intent mIntent = new Intent("com.ralvirex.eb.share.shareinfo");
		mIntent.putExtra("file_name", "file:///android_asset/sharingPopup.html");
		mIntent.putExtra("title", "Sharing Help");		
			
		startActivityForResult(mIntent, REQ_CODE_HELP);	// Show sharing popup
	}
	

	private static final int SMS_CHAR_LIMIT = 138;
	private static final int TWITTER_CHAR_LIMIT = 138;
	
	/**
	 * Builds an ACTION_SEND_MULTIPLE intent and adds only the recipient lists, subject and body
	 * the adapter supplies as non-null.
	 */
	private void sendMail() {
		try {
			final Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);		
			
			String[] receivers = adapter.getAddressOfReceivers();
			
			if (receivers != null) {
				i.putExtra(Intent.EXTRA_EMAIL, receivers);	
			}	
			
			String[] cc_receivers = adapter.getAddressOfCCs();
			if (cc_receivers != null) {
				i.putExtra(Intent.EXTRA_CC, cc_receivers);	
			}
			
			String[] bcc_receivers = adapter.getAddressOfBCCs();
			
			if (bcc_receivers != null) {
				i.putExtra(Intent.EXTRA_BCC, bcc_receivers);	
			}
			
			String subject = adapter.getMailSubject();
			if (subject != null) {
				i.putExtra(Intent.EXTRA_SUBJECT, subject);	
			}
			
			// Plain text wins over HTML; the HTML body is used only when no text body exists, and
			// is converted to styled text with Html.fromHtml.
			String message = adapter.getMailMessageAsText();				
			if (message != null) {
				i.putExtra(Intent.EXTRA_TEXT, message);	
			} else {
				
				String htmlMessage = adapter.getMailMessageAsHtml();
				if (htmlMessage != null) {
					//setup Html body for email
					i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlMessage));	
				}
			}	
			
			ArrayList<String> uris = adapter.getMailImageUrl();
			
			// The MIME type is text/plain in both branches; only the EXTRA_STREAM list of
			// attachments differs.
			if (uris != null 
					&& uris.size() > 0) {
				
				i.setType("text/plain");
				
				ArrayList<Uri> attachements = new ArrayList<Uri>();
				
				Uri attachement;
				File _file;
				for(int index = 0; index < uris.size(); ++index) {
					_file = new File(uris.get(index));
					
					if(_file != null) {
						
						// Add attachment file url as Content URI 
						attachement = Uri.parse("content://org.openintents.xfilemanager" + _file.getAbsolutePath());
						
						if(attachement != null) {
							attachements.add(attachement);
						}	
					}	
				}
				
				i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachements);			
			} else {		
				i.setType("text/plain"); 					
				Log.v("SHARE", "No attachement for emails...");
			}
			
			startActivity(i);
		} catch (Exception e) {
			// Any failure, including no app accepting the intent, ends here and shows a toast
			// instead of closing the activity.
			FlurryAgent.onError("Exc-"+getClass().toString(),e.getMessage(),e.getClass().toString());
			Log.v("APP", "chooseEmail() failed to start activity.");
			Toast.makeText(this, "Error encountered. Please check if your device has mail application properly configured." , Toast.LENGTH_SHORT).show();	
		} 
	}	
	
	/**
	 * Opens the messaging app with the adapter's SMS text prefilled through the "sms_body" extra;
	 * the user still sends it.
	 */
	private void sendSMS() {
		
		try {
		
			final Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW);
			sendIntent.putExtra("sms_body", adapter.getSMSMessage());
			sendIntent.setType("vnd.android-dir/mms-sms");
	        startActivity(sendIntent);     
		} catch (Exception e) {
			FlurryAgent.onError("Exc-"+getClass().toString(),e.getMessage(),e.getClass().toString());
			Toast.makeText(this, "No messaging app found on this device." , Toast.LENGTH_SHORT).show();
		}	
	}
	
	
	/**
	 * Authorizes first when there is no valid session, then posts; with a valid session it posts
	 * at once.
	 */
	private void sendFBPost()
	{
		if(!facebook.isSessionValid()) {
			
			Toast.makeText(this, "Authorizing ..." , Toast.LENGTH_SHORT).show();
			facebook.authorize(this, new String[]{"publish_stream","read_stream"},
					new Facebook.DialogListener() {
	 
						public void onComplete(Bundle values) {
							
							Log.v("FB","Auth returns onComplete");
 
							// Saves the new token and expiry so the next onCreate restores the
							// session without a new login.
							SharedPreferences.Editor editor = _prefs.edit();
							editor.putString("access_token",facebook.getAccessToken());
							editor.putLong("access_expires",facebook.getAccessExpires());
							editor.commit();
							
							postToFB();
						}
 
						// Errors and cancels are only logged, so a failed login shows no result
						// toast beyond "Authorizing ...".
						public void onFacebookError(FacebookError error) {
							Log.v("FB","Auth returns onError: "+ error.getMessage());
						}
 
						public void onError(DialogError e) {
							Log.v("FB","Auth returns dialog error: "+ e.toString());
						}
 
						public void onCancel() {
							Log.v("FB","Auth returns onCancel");
						}
					});
 
		} else {
			
			postToFB();
		}
	}
	
	private void postToFB() {
		Toast.makeText(this, "Posting to Facebook ..." , Toast.LENGTH_SHORT).show();
		// Starts from failure, so if the adapter has no message to post the loop never runs and
		// the failure toast appears.
		fbStatus = FBSTATUS_FAILED;
		
		new FBTask().execute();
	}
	
	/**
	 * Joins all lines without separators, e.g. "a\nb" becomes "ab"; on a read error it returns
	 * whatever was read before it.
	 */
	private String getStringFromStream(InputStream is) {
		
		BufferedReader bfReader =
	        new BufferedReader(new InputStreamReader(is));	
	 
	    String line=null;
	    StringBuilder sb=new StringBuilder();
	    try {
			while((line=bfReader.readLine())!=null) {
			sb.append(line);
			}
		} catch (IOException e) {
			FlurryAgent.onError("Exc-"+getClass().toString(),e.getMessage(),e.getClass().toString());
			e.printStackTrace();
		}
	    
	    return sb.toString();
	}
	
	
	/**
	 * Called on the UI thread from FBTask.onPostExecute; an OAuth failure also logs out of the
	 * Facebook session before the failure toast.
	 */
	public void notifyFBStatus() {
		
		if (fbStatus == FBSTATUS_SUCCESS) {
			Toast.makeText(this, "Successfully posted on your Facebook wall." , Toast.LENGTH_SHORT).show();
		} else if(fbStatus == FBSTATUS_FAILED) {
			Toast.makeText(this, "Error encountered. Posting to facebook failed." , Toast.LENGTH_SHORT).show();
		} else if(fbStatus == FBSTATUS_FAIL_OAUTH) {
			try {
				
				facebook.logout(getApplicationContext());
				Log.v("EB", "Logging out dut to oAuth Error ...");
			} catch(Exception e) {
				FlurryAgent.onError("Exc-"+getClass().toString(),e.getMessage(),e.getClass().toString());
				Log.v("EB", "Error encountered while logging out from FB. Reason: " + e.getMessage());
			}
			
			Toast.makeText(this, "Error encountered. Posting to facebook failed." , Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void sendTweet() {
		
		// The callback host is written into shared Constants and the callback URL rebuilt before
		// any OAuth request, so the request token task uses this adapter's host.
		Constants.OAUTH_CALLBACK_HOST = adapter.getTwitterCallbackHost();
		Constants.rebuildCallbackURL();
		
		twitSuccess = false;
		
		// With saved tokens the tweet is sent directly; otherwise OAuthRequestTokenTask begins
		// authorization, and the callback arrives through onNewIntent.
		if (isAuthorized()) {
			
			new TweetTask().execute();
			
		} else {
			
			new OAuthRequestTokenTask(this, consumer, provider).execute();
		}	
	}
	
	private boolean isAuthorized() {
		return TwitterUtils.isAuthenticated(_prefs);
	}
	
	/**
	 * True when the mobile or the Wi-Fi network is in the CONNECTED state.
	 */
	private boolean haveInternet() {
		
		ConnectivityManager mConnMgr = 
			(ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
				|| mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
				return true;
			} else {
				return false;
			}	
	}
	
	/**
	 * Shared by TweetTask and RetrieveAccessTokenTask, which both call it from onPostExecute after
	 * setting twitSuccess.
	 */
	public void notifyUser() {
		if(twitSuccess) {
			Toast.makeText(this, "Message successfully sent." , Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "Error encountered. Message sending failed." , Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Sends the adapter's Twitter message with the stored tokens off the UI thread and records the
	 * outcome in twitSuccess before onPostExecute reads it.
	 */
	private class TweetTask extends AsyncTask<String, Void, Void> {
		
		
        @Override
        protected Void doInBackground(String... msg) {
            
        	try {
        		
				TwitterUtils.sendTweet(_prefs, adapter.getTwitterPostMessage());
				twitSuccess = true;
			} catch (Exception e) {
				FlurryAgent.onError("Exc-"+getClass().toString(),e.getMessage(),e.getClass().toString());
				twitSuccess = false;
				Log.v("TW", "Sending message failed: " + e.getMessage());
			}
            
            return null;
        }

        @Override
        protected void onPostExecute(Void msg) {
            notifyUser();
        }
		
	}
	/**
	 * Exchanges the verifier from the callback URI for an access token, saves it, and sends the
	 * pending tweet in the same background run.
	 */
	public class RetrieveAccessTokenTask extends AsyncTask<Uri, Void, Void> {

	    private SharedPreferences prefs;
	    private OAuthProvider provider;
	    private OAuthConsumer consumer;

	    public RetrieveAccessTokenTask(Context context, OAuthConsumer consumer, OAuthProvider provider,
	            SharedPreferences prefs) {
	        this.consumer = consumer;
	        this.provider = provider;
	        this.prefs = prefs;
	    }

	    /**
	     * Retrieve the oauth_verifier, and store the oauth_token and oauth_token_secret
	     * for future API calls.
	     */
	    @Override
	    protected Void doInBackground(Uri...params) {
	        final Uri uri = params[0];
	        final String oauth_verifier = uri.getQueryParameter("oauth_verifier");

	        try {
	            provider.retrieveAccessToken(consumer, oauth_verifier);

	            final SharedPreferences.Editor edit = prefs.edit();
	            edit.putString("oauth_token", consumer.getToken());
	            edit.putString("oauth_token_secret", consumer.getTokenSecret());
	            edit.commit();

	            // The token and secret are read back from preferences and set on the consumer, so
	            // it signs with the stored values.
	            String token = prefs.getString("oauth_token", "");
	            String secret = prefs.getString("oauth_token_secret", "");

	            consumer.setTokenWithSecret(token, secret);
	            // The tweet is sent right after authorization, so the user doesn't have to tap
	            // Twitter again.
	            executeAfterAccessTokenRetrieval();
	            
	            
	            Log.i("TW", "OAuth - Access Token Retrieved");

	        } catch (Exception e) {
	        	FlurryAgent.onError("Exc-"+getClass().toString(),e.getMessage(),e.getClass().toString());
	        	 twitSuccess = false;
	            Log.e("TW", "OAuth - Access Token Retrieval Error", e);
	        }

	        return null;
	    }

	    
	    @Override
        protected void onPostExecute(Void msg) {
            notifyUser();
        }
	    
	    /**
	     * Uses the task's own preferences, which onNewIntent passes as the activity's _prefs, so
	     * it reads the tokens just saved.
	     */
	    private void executeAfterAccessTokenRetrieval() {
	    	
	        try {
				TwitterUtils.sendTweet(prefs, adapter.getTwitterPostMessage());
				twitSuccess = true;
			} catch (Exception e) {
				FlurryAgent.onError("Exc-"+getClass().toString(),e.getMessage(),e.getClass().toString());
				twitSuccess = false;
				Log.e("TW", "OAuth - Error sending to Twitter", e);
			}
	    }
	}
	
	/**
	 * Posts one message per loop pass while the adapter reports another, rebuilding the parameters
	 * from the adapter's getters each time; fbStatus ends up holding the last pass's result.
	 */
	private class FBTask extends AsyncTask<String, Void, Void> {
		
		
        @Override
        protected Void doInBackground(String... msg) {
            
        	boolean shouldPostWithPhoto = false;
        	
        	int count = 0;
        	
        	while(adapter.shouldPostNewMessage()) {
        		
        		++count;
        		
        		Log.v("FB", "Sending message No: " + count);
        		
        		String response ;
            	
            	try {
            		
            		Bundle parameters = new Bundle();
            		
            		String postName = adapter.getFBPostName();
            		
            		if(postName != null) {
            			Log.v("FB", "Should post name: " + postName);
            			parameters.putString("name", postName);
            		}

            		String postDesc = adapter.getFBPostDescription();
            		
            		if(postDesc != null) {
            			Log.v("FB", "Should post description: " + postDesc);
            			parameters.putString("description", postDesc);
            		}

            		String postMsg = adapter.getFBPostMessage();
            		if(postMsg != null) {
            			Log.v("FB", "Should post message: " + postMsg);
            			parameters.putString("message", postMsg);
            		}
            		
            		String postCaption = adapter.getFBPostCaption();
            		if(postCaption != null) {
            			Log.v("FB", "Should post caption: " + postCaption);
            			parameters.putString("caption", postCaption);
            		}
            		
            		String postLink = adapter.getFBPostLink();
            		if(postLink != null) {
            			Log.v("FB", "Should post with Link: " + postLink);
            			parameters.putString("link", postLink);
            		}
            		
            		shouldPostWithPhoto = false;
            		
            		// A picture URL takes priority, and such a post goes to the feed; local
            		// bitmaps are used only when no URL is given.
            		String postImage = adapter.getFBPostImageUrl();
            		if(postImage != null) {
            			Log.v("FB", "Should post photo from URL: " + postImage);
            			parameters.putString("picture", postImage);
            		} else {
            			
            			ArrayList<Bitmap> bitmaps = adapter.getPostPhotos();
            			
            			if (bitmaps != null) {
            				Log.v("FB","Total Bitmap received: " + bitmaps.size());
            			} else {
            				Log.v("FB","No bitmaps received.");
            			}
            			
            			if (bitmaps != null) {
                   	    
                   	     
                   	     Bitmap bitmap;
                   	     byte[] bitmapdata;
                   	     
                   	    // Only the first photo is attached
                   	    for(int index = 0; index < 1; ++index) {
                   	    		bitmap = bitmaps.get(index);
                    	    	
                    	    	if(bitmap != null) {
                    	    		
        	                    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
        	                    	bitmap.compress(CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
        	                    	
        	                    	bitmapdata = bos.toByteArray();
        	                    	
        	                    	if(bitmapdata != null) {
        	                    		
        	                    		parameters.putByteArray("picture", bitmapdata);
        	                    		shouldPostWithPhoto = true;
        	                    		Log.v("FB","Attaching photo length: " + bitmapdata.length);
        	                    	}		
                    	    	}	
                   	     	} 
            			}       			
            		}
            		
            		// Uploaded bitmap data must go to the photos edge, while text, links and
            		// picture URLs go to the feed.
            		String action = "me/feed";
            		if(shouldPostWithPhoto) {
            			action = "me/photos";
            		}
            			
            		Log.v("FB", "Post type is: " + action);
            		
                    response = facebook.request(action,parameters, "POST");
                    
                    Log.v("FB", "Response for message["+count+"] is: " + response);
                    
                    // A response counts as success unless it contains "error", so the check is a
                    // plain substring test on the raw reply.
                    if(!response.contains("error")) {
                    	Log.v("FB", "Facebook post was fine.");
                    	fbStatus = FBSTATUS_SUCCESS;
                    } else {
                    	Log.v("FB", "Facebook post received error: "+ response);
                    	
                    	// An OAuth error stops all remaining posts because the session no longer
                    	// works; other errors leave the loop running, so a later success can
                    	// overwrite FBSTATUS_FAILED.
                    	if(response.contains("OAuthException")) {
                    		fbStatus = FBSTATUS_FAIL_OAUTH;
                    		
                    		Log.v("EB", "FB Returned oAuthException issue.");
                    		break;
                    	} else {
                    		fbStatus = FBSTATUS_FAILED;
                    	}
                    	
                    }
                    
            	
            	} catch (Exception e) {
            		FlurryAgent.onError("Exc-"+getClass().toString(),e.getMessage(),e.getClass().toString());
                	
                	// After an exception the loop continues for as long as the adapter still
                	// reports another message.
                	fbStatus = FBSTATUS_FAILED;
                	Log.v("FB", "Sending message failed: " + e.getMessage());
            	}
        	}
            
            
            
            return null;
        }
        
        @Override
        protected void onPostExecute(Void msg) {
        	notifyFBStatus();
        }

		
	}
	
	
	/**
	 * Receives the Twitter authorization callback that reopens this activity with the callback URI
	 * as its data.
	 */
	@Override
	public void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		
		Toast.makeText(this, "Authorizing ..." , Toast.LENGTH_SHORT).show();
		
		Uri uri = intent.getData();
	    // Only URIs with the eb-share scheme start the token exchange; any other intent marks the
	    // tweet as not sent, without a toast.
	    if (uri != null && uri.getScheme().equals("eb-share")) {     
	    	
	    	Log.i("TW", "Callback received : " + uri);	       
	        Log.i("TW", "Retrieving Access Token");
	        
	        new RetrieveAccessTokenTask(this,consumer,provider,_prefs).execute(uri);
	    } else {
	    		twitSuccess = false;
		}
	 }

	/**
	 * Dispatches by identity for the share and cancel buttons; the adapter's used-callbacks fire
	 * right after the share starts, before any background result arrives.
	 */
	public void onClick(View v) {
	
		if (v.equals(mailBtn)) {
			Toast.makeText(this, "Please Wait ..." , Toast.LENGTH_SHORT).show();
			sendMail();
		} else if (v.equals(smsBtn)) {
			Toast.makeText(this, "Please Wait ..." , Toast.LENGTH_SHORT).show();
			sendSMS();
			if (adapter != null) {
				adapter.smsUsed(); // Notify the adapter 
				// that sms btn is clicked
			}
		} else if (v.equals(fbBtn)) {
			Toast.makeText(this, "Please Wait ..." , Toast.LENGTH_SHORT).show();
        	sendFBPost();
        	if (adapter != null) {
        		adapter.fbUsed(); // notify
        		// adapter that facebook is used
        	}
        } else if (v.equals(twitterBtn)) {
        	Toast.makeText(this, "Please Wait ..." , Toast.LENGTH_SHORT).show();
        	sendTweet();
        	if (adapter != null) {
        		adapter.twitterUsed(); // notify adapter
        		// that twitter is used
        	}
        } else if (v.equals(cancelbtn)){
        	finish();
        	
        } else {
			// Message-row buttons are recognized by tags msg_btn_0 to msg_btn_4, so only the first
			// five rows react even though nine selection slots exist.
			if (v.getTag().equals("msg_btn_0")) {
				handleButtonClickOnRowIndex(0, (ImageButton)v);
			} else if (v.getTag().equals("msg_btn_1")) {
				handleButtonClickOnRowIndex(1, (ImageButton)v);
			} else if (v.getTag().equals("msg_btn_2")) {
				handleButtonClickOnRowIndex(2, (ImageButton)v);
			} else if (v.getTag().equals("msg_btn_3")) {
				handleButtonClickOnRowIndex(3, (ImageButton)v);
			} else if (v.getTag().equals("msg_btn_4")) {
				handleButtonClickOnRowIndex(4, (ImageButton)v);
			} 
			
			updateOptions();
		}
	}
	
	/**
	 * Toggles a row but never clears the last selected one, e.g. with only row 2 selected, tapping
	 * row 2 leaves it selected and its radio checked.
	 */
	private void handleButtonClickOnRowIndex(int index, ImageButton button) {
		if (!messageSelection[index]) {
			
			messageSelection[index] = true; // Toggle selection
			
			adapter.setMessageSelectionAtIndex(index, true);
		} else {
			if (messageSelectionCount() > 1) {
				messageSelection[index] = false; // Toggle the selection
				
				adapter.setMessageSelectionAtIndex(index, false);
			}
		}
		
		if (messageSelection[index]) {
			button.setImageResource(R.drawable.radio_checked);
		} else {
			button.setImageResource(R.drawable.radio_unchecked);
		}
	}
	
	/**
	 * Counts over all nine slots, including slots that have no visible row.
	 */
	private int messageSelectionCount() {
		int count = 0;
		for (int i = 0; i < messageSelection.length; ++i) {
			if (messageSelection[i]) {
				++count;
			}
		}
		
		return count;
	}
	
	/**
	 * Returns true when at least one activity matches the bare action in the default category.
	 */
	public boolean isIntentAvailable(Context context, String action) {
    	final PackageManager packageManager = context.getPackageManager();
    	final Intent intent = new Intent(action);
    	
    	List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
    	        PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_SIGNATURES);
    	
    	return list.size() > 0;
    }
}
