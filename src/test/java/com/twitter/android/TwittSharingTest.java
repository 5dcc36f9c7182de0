/*
 * Drives Twitter sharing against TwitterStub, which is started before each test. A share, or a
 * tick on a check box, opens the OAuth dialog. approve() finds its WebView and feeds the callback
 * URL for the token that page loaded. Tests then check toasts, posted statuses and attached media,
 * deleted image files, and the selection flags and check box drawables that the sharing code
 * resets. A stored access token persists between shares on the same handler state, so later shares
 * in a test post without a new dialog.
 */
package com.twitter.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alrira.AgendaDetails;
import com.alrira.ImageUploadActivity;
import com.alrira.Jams;
import com.alrira.ScreenTestSupport;
import com.alrira.asynctask.GetSessionDetailsByIdTask;
import com.alrira.dialog.UploadDocumentDialog;

import eventportal.Db;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alrira.com.seea.R;

import twitter4j.Twitter;
import twitterstub.TwitterStub;

public class TwittSharingTest extends ScreenTestSupport {

	@Before
	public void startTwitter() {
		TwitterStub.start();
	}

	/** Waits for the OAuth dialog to show and returns its WebView. */
	private static WebView authPage() throws Exception {
		WebView[] w = { null };
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// The latest dialog may be an earlier or closed one, so the wait continues until one
			// is showing with a WebView as its first content child.
			if (d == null || !d.isShowing())
				return false;
			View v = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
			// The assignment inside the expression stores the WebView; the non-null test only
			// turns it into the boolean result.
			return v instanceof WebView && (w[0] = (WebView) v) != null;
		});
		return w[0];
	}

	/** Taps "Authorize app" on the OAuth page: the WebViewClient gets the stub's callback URL. */
	private static void approve() throws Exception {
		WebView w = authPage();
		// The token is read from the URL the dialog actually loaded, so the callback matches this
		// authorization request.
		String token = Uri.parse(shadowOf(w).getLastLoadedUrl()).getQueryParameter("oauth_token");
		// Calling the client directly hands it the callback as if the page had redirected there.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, TwitterStub.callbackUrl(token));
	}

	@Test
	public void sharesSessionFromAgendaDetailsAuthorizingFirstThenRefusesRepeat() throws Exception {
		loginAttendee();
		// A nanoTime suffix makes the status text new each run, because a repeated text is
		// refused, as the second share shows.
		String title = "Keynote " + System.nanoTime();
		Db.update("update session set Title=? where PKNewsAndEventsId=301", title);
		// Cleared so that the agenda screen shows only what the task loads for session 301.
		AgendaDetails.agenda_BO = null;
		new GetSessionDetailsByIdTask(open(Activity.class), "301", false).execute();
		waitFor(() -> AgendaDetails.class.getName().equals(nextStarted()));
		AgendaDetails screen = open(AgendaDetails.class);
		int before = TwitterStub.statuses().size();
		screen.findViewById(R.id.agenda_details_share).performClick();
		approve();
		waitFor(() -> "Posted Successfully on your twitter wall.".equals(toastText()));
		List<String> posted = TwitterStub.statuses();
		assertEquals(before + 1, posted.size());
		assertTrue(posted.get(before).startsWith(title));
		// A successful share also records a SessionSharedOnTwitter row for viewer 101.
		waitFor(() -> ((Number) Db.value("select count(*) from track_viewer where EntityId='301' and"
				+ " EntityType='SessionSharedOnTwitter' and ViewerId=101 and ActionType='Insert'")).intValue() == 1);
		// the token is kept: the second share posts at once and the stand-in refuses the same text
		screen.findViewById(R.id.agenda_details_share).performClick();
		waitFor(() -> "You have already shared on twitter.".equals(toastText()));
		assertEquals(before + 1, TwitterStub.statuses().size());
	}

	@Test
	public void sharesImageAndDeletesFileAfterSuccessAndFailure() throws Exception {
		Activity a = open(Activity.class);
		Twitt_Sharing sharing = new Twitt_Sharing(a);
		File img = new File(a.getCacheDir(), "share1.png"), img2 = new File(a.getCacheDir(), "share2.png");
		// The bytes start with the PNG signature followed by three filler bytes; the second file
		// is a copy used for the failure case.
		Files.write(img.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		Files.copy(img.toPath(), img2.toPath());
		String text = "Booth photo " + System.nanoTime();
		sharing.shareToTwitter(text, img);
		approve();
		waitFor(() -> "Posted Successfully on your twitter wall.".equals(toastText()));
		assertTrue(TwitterStub.statusesWithMedia().contains(text));
		assertFalse(img.exists());
		int n = TwitterStub.statuses().size();
		// An empty text makes the post fail, yet the image file is still deleted and no status is
		// added.
		sharing.shareToTwitter("", img2);
		waitFor(() -> "Posting Failed!!!".equals(toastText()));
		assertFalse(img2.exists());
		assertEquals(n, TwitterStub.statuses().size());
		// a text-only share on the same instance attaches no image; a failure without a message says so
		sharing.shareToTwitter(text + " text");
		waitFor(() -> "Posted Successfully on your twitter wall.".equals(toastText()));
		assertEquals(text + " text", TwitterStub.statuses().get(n));
		assertFalse(TwitterStub.statusesWithMedia().contains(text + " text"));
		// A proxy Twitter whose every method throws a NullPointerException with no message; the
		// failure toast must appear even so.
		Twitter_Handler.twitterObj = (Twitter) Proxy.newProxyInstance(Twitter.class.getClassLoader(),
				new Class<?>[] { Twitter.class }, (p, m, args) -> { throw new NullPointerException(); });
		sharing.shareToTwitter(text + " again");
		waitFor(() -> "Posting Failed!!!".equals(toastText()));
		// Resets the static handler so that later tests do not reach the throwing proxy.
		Twitter_Handler.twitterObj = null;
	}

	@Test
	public void jamsSharesPostedPhotoWhileTickedAndRefusedAuthorizationUnticks() throws Exception {
		loginAttendee();
		Jams screen = open(Jams.class);
		CheckBox box = (CheckBox) screen.findViewById(R.id.jams_twitter);
		int n = TwitterStub.statuses().size();
		// Ticking the box authorizes first and posts nothing, as the unchanged status count shows.
		box.performClick();
		approve();
		waitFor(() -> "Successfully authenticated.Now continue to post your feeds.".equals(toastText()));
		assertEquals(n, TwitterStub.statuses().size());
		String caption = "Booth photo " + System.nanoTime();
		((EditText) screen.findViewById(R.id.jams_caption)).setText(caption);
		screen.findViewById(R.id.jams_post).performClick();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 4x4 JPEG is returned as "imgdata" to the activity that the post button started for a
		// result.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("imgdata", jpeg.toByteArray()));
		// showedToast checks every toast shown, since other toasts may follow the success message.
		waitFor(() -> ShadowToast.showedToast("Posted Successfully on your twitter wall."));
		assertTrue(TwitterStub.statusesWithMedia().contains(caption));
		waitFor(() -> Jams.class.getName().equals(nextStarted())); // the upload is done too

		// unticking clears the flag; leaving the page with back shows nothing, resets the token and unticks the box
		box.performClick();
		assertFalse(Jams.twitter_seleted);
		box.performClick();
		assertTrue(Jams.twitter_seleted);
		int toasts = ShadowToast.shownToastCount();
		authPage();
		// Backing out of the OAuth dialog refuses authorization, which clears the tick without any
		// toast.
		ShadowDialog.getLatestDialog().onBackPressed();
		waitFor(() -> !Jams.twitter_seleted);
		assertEquals(toasts, ShadowToast.shownToastCount());
		// A new handler finds no stored access token after the reset.
		assertFalse(new Twitter_Handler(screen, "k", "s").hasAccessToken());
		assertNull(Twitter_Handler.twitterObj);
		assertEquals(R.drawable.checkbox_off_jams, shadowOf(box.getButtonDrawable()).getCreatedFromResId());
	}

	@Test
	public void deniedAuthorizationSaysSoAndUnticksOnlyTheCallersFlag() throws Exception {
		Activity a = open(Activity.class);
		Twitt_Sharing sharing = new Twitt_Sharing(a);
		CheckBox box = new CheckBox(a);
		for (String from : new String[] { "imageUpload", "videoUpload", "docUpload" }) {
			// All three flags start true in each round, so the check below shows that only the
			// caller's flag drops.
			ImageUploadActivity.twitter_seleted = Jams.twitter_seleted_video = UploadDocumentDialog.twitter_seleted = true;
			box.setButtonDrawable(R.drawable.checkbox_small_on);
			ShadowToast.reset();
			sharing.authorizeWithTwitter(box, from);
			WebView w = authPage();
			// A callback carrying "denied" is the refusal path, which ends in the "Login Failed."
			// toast.
			shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, Twitter_Handler.CALLBACK_URL + "?denied=x");
			waitFor(() -> "Login Failed.".equals(toastText()));
			// Expected list: true everywhere except at the position of the caller named by from.
			assertEquals(from, Arrays.asList(!from.equals("imageUpload"), !from.equals("videoUpload"),
					!from.equals("docUpload")), Arrays.asList(ImageUploadActivity.twitter_seleted,
					Jams.twitter_seleted_video, UploadDocumentDialog.twitter_seleted));
			assertEquals(from, R.drawable.checkbox_off_small, shadowOf(box.getButtonDrawable()).getCreatedFromResId());
		}
	}
}
