package com.ralvirex.eb.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * The content that a share screen gives to ShareActivity: one message, offered on every channel.
 * The subject heads the mail and the Facebook post, the text is the body everywhere, and the
 * photo, when its file exists, is the mail attachment and the Facebook photo.
 */
public class EBShareAdapter {

	// ShareActivity shows a tweet only below this length.
	private static final int TWEET_LIMIT = 138;

	private String subject;
	private String text;
	private String photoPath;
	private String twitterCallbackHost;
	private boolean posted = false;

	public EBShareAdapter(String subject, String text, String photoPath, String twitterCallbackHost) {
		this.subject = subject;
		this.text = text;
		this.photoPath = photoPath;
		this.twitterCallbackHost = twitterCallbackHost;
	}

	public int getMessageCount() {
		return 1;
	}

	public boolean canDefaultSelectMessageAtIndex(int index) {
		return true;
	}

	// The only message stays selected, since ShareActivity never clears the last selected row.
	public void setMessageSelectionAtIndex(int index, boolean selected) {
	}

	/** True once for the selected message of a Facebook share, then false, ready for the next. */
	public boolean shouldPostNewMessage() {
		posted = !posted;
		return posted;
	}

	public boolean canShareWithMail() {
		return true;
	}

	public boolean canShareWithSMS() {
		return true;
	}

	public boolean canShareWithFacebook() {
		return true;
	}

	public boolean canShareWithTwitter() {
		return true;
	}

	public void smsUsed() {
	}

	public void fbUsed() {
	}

	public void twitterUsed() {
	}

	public String[] getAddressOfReceivers() {
		return null;
	}

	public String[] getAddressOfCCs() {
		return null;
	}

	public String[] getAddressOfBCCs() {
		return null;
	}

	public String getMailSubject() {
		return subject;
	}

	public String getMailMessageAsText() {
		return text;
	}

	public String getMailMessageAsHtml() {
		return null;
	}

	public ArrayList<String> getMailImageUrl() {
		if (photoPath == null || !new File(photoPath).exists()) {
			return null;
		}
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(photoPath);
		return paths;
	}

	public String getSMSMessage() {
		return text;
	}

	public String getTwitterPostMessage() {
		if (text.length() < TWEET_LIMIT) {
			return text;
		}
		return text.substring(0, TWEET_LIMIT - 4) + "...";
	}

	public String getTwitterCallbackHost() {
		return twitterCallbackHost;
	}

	public String getFBPostName() {
		return subject;
	}

	public String getFBPostDescription() {
		return text;
	}

	public String getFBPostMessage() {
		return text;
	}

	public String getFBPostCaption() {
		return null;
	}

	public String getFBPostLink() {
		return null;
	}

	public String getFBPostImageUrl() {
		return null;
	}

	public ArrayList<Bitmap> getPostPhotos() {
		ArrayList<String> paths = getMailImageUrl();
		if (paths == null) {
			return null;
		}
		ArrayList<Bitmap> photos = new ArrayList<Bitmap>();
		photos.add(BitmapFactory.decodeFile(paths.get(0)));
		return photos;
	}
}
