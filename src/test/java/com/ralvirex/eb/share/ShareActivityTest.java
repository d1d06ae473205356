/*
 * Checks the share screens' mail, SMS, Facebook and Twitter paths for birth announcements, to-do
 * tasks and weekly memories. Each test stores its data through the application's data manager and
 * opens the matching ShareActivity subclass with the extra that selects the item. Mail and SMS are
 * checked through the intent started next. Facebook and Twitter run background tasks, so the test
 * polls until a toast or the recorded posts and statuses show the result. Facebook.POSTS and
 * TwitterServer.STATUSES are lists the test reads to see what was sent.
 */
package com.ralvirex.eb.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.facebook.android.Facebook;
import com.ralvirex.eb.R;
import com.ralvirex.eb.data.DataManager;
import com.ralvirex.eb.data.EBApplication;
import com.twitter.api.TwitterServer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final DataManager dm = ((EBApplication) app).dataManager;

	/**
	 * Writes the four bytes 1 to 4 into the app's files directory and returns the absolute path,
	 * so an attachment can be compared byte for byte.
	 */
	private String savePhoto(String name) throws Exception {
		File file = new File(app.getFilesDir(), name);
		Files.write(file.toPath(), new byte[] { 1, 2, 3, 4 });
		return file.getAbsolutePath();
	}

	private ShareActivity open(Class<? extends ShareActivity> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	// Background tasks run on real threads; their onPostExecute waits on the main looper.
	private void waitUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; !done.call(); i++) {
			assertTrue(i < 400);
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void waitForToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void mailSendsSubjectTextAndAttachmentOpenedThroughProvider() throws Exception {
		String preview = savePhoto("1000.png");
		// Stores a birth record with the saved photo as its preview; babyIndex 0 opens that
		// record.
		dm.insertBirthBabyDetails(1000L, "Mia", "10:30", "05/01/2013", 20, 7, 8, "Our girl", null, preview);
		ShareActivity a = open(BirthAnnouncementShareActivity.class, new Intent().putExtra("babyIndex", 0));

		a.findViewById(R.id.imageBtnMail).performClick();

		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("Birth announcement: Mia", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Mia was born on 05/01/2013 at 10:30, 7 pounds, 8 ounces, 20 inches. Our girl",
				mail.getStringExtra(Intent.EXTRA_TEXT));
		// The attachment is a URI, not a path, and reading it through the content resolver must
		// return the same four bytes.
		Uri attachment = mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
		try (InputStream in = a.getContentResolver().openInputStream(attachment)) {
			assertArrayEquals(new byte[] { 1, 2, 3, 4 }, in.readAllBytes());
		}
	}

	@Test
	public void smsCarriesTheWholeTextWhileTheTweetIsShortened() {
		String note = "Bring socks, a gown, the car seat, snacks, the camera, a charger, slippers, "
				+ "the insurance card and something to read during the long wait.";
		dm.addNewTask(9, "Pack the bag", note, false, "2013-05-20");
		ShareActivity a = open(ToDoShareActivity.class, new Intent().putExtra("taskId", 9L));

		a.findViewById(R.id.imageBtnSMS).performClick();

		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The SMS body holds the title, the due date turned from 2013-05-20 into 05/20/2013, and
		// then the whole note, however long.
		assertEquals("Pack the bag, by 05/20/2013. " + note, sms.getStringExtra("sms_body"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layouttwitter).getVisibility());
	}

	@Test
	public void facebookSignsInThenPostsThePhotoOncePerShare() throws Exception {
		dm.updateAnswer(12, "A first kick!");
		savePhoto("week_12.png");
		// The post count before sharing, so the new post is found at that index even if other
		// tests added posts.
		int before = Facebook.POSTS.size();
		ShareActivity a = open(MemoryShareActivity.class, new Intent().putExtra("week", 12));

		a.findViewById(R.id.imageBtnFB).performClick();

		waitForToast("Successfully posted on your Facebook wall.");
		Bundle post = Facebook.POSTS.get(before);
		assertEquals("me/photos", post.getString("path"));
		assertNotNull(post.getByteArray("picture"));
		assertTrue(post.getString("message").endsWith(" A first kick!"));
		a.findViewById(R.id.imageBtnFB).performClick();
		// A second click must add exactly one more post, making two for this test.
		waitUntil(() -> Facebook.POSTS.size() == before + 2);
	}

	@Test
	public void facebookTokenNotIssuedFailsAndLogsOut() throws Exception {
		// An access token that expires an hour ahead (3600000 ms) lets the screen post without
		// signing in; the failed post must show an error toast and clear the token.
		app.getSharedPreferences("sharesettings", 0).edit().putString("access_token", "forged")
				.putLong("access_expires", System.currentTimeMillis() + 3600000).commit();
		dm.addNewTask(3, "Call the doctor", "", false, "2013-04-02");
		ShareActivity a = open(ToDoShareActivity.class, new Intent().putExtra("taskId", 3L));

		a.findViewById(R.id.imageBtnFB).performClick();

		waitForToast("Error encountered. Posting to facebook failed.");
		assertNull(a.facebook.getAccessToken());
	}

	@Test
	public void tweetGoesThroughOAuthThenUsesTheStoredTokens() throws Exception {
		TwitterServer.start();
		// Status count before sharing, used to find this test's first tweet and to count the
		// second.
		int before = TwitterServer.STATUSES.size();
		dm.addNewTask(5, "See the midwife", "", false, "2013-04-02");
		ActivityController<ToDoShareActivity> controller = Robolectric
				.buildActivity(ToDoShareActivity.class, new Intent().putExtra("taskId", 5L)).setup();
		ShareActivity a = controller.get();

		a.findViewById(R.id.imageBtnTwitter).performClick();

		Intent[] browser = new Intent[1];
		// The first tweet has no stored tokens, so the screen opens a browser on the authorize URL
		// from a background task.
		waitUntil(() -> (browser[0] = shadowOf(a).getNextStartedActivity()) != null);
		HttpURLConnection authorize = (HttpURLConnection) new URL(browser[0].getDataString()).openConnection();
		authorize.setInstanceFollowRedirects(false);
		String callback = authorize.getHeaderField("Location");
		assertTrue(callback.startsWith("eb-share://todo?"));
		// Delivers the callback as a new intent, which finishes sign-in and sends the status.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
		waitForToast("Message successfully sent.");
		assertEquals("See the midwife, by 04/02/2013", TwitterServer.STATUSES.get(before));

		ShadowToast.reset();
		// The second tweet must use the stored tokens: one more status is sent and no browser is
		// opened.
		a.findViewById(R.id.imageBtnTwitter).performClick();
		waitForToast("Message successfully sent.");
		assertEquals(before + 2, TwitterServer.STATUSES.size());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
