/*
 * Robolectric tests of the login screen AlriraMain and what follows it: field checks, refused
 * accounts, the remembered password, terms, the one-time password, the splash, intents that lead
 * to a given screen, chat broadcasts and the location lookup. Most tests drive the screen through
 * its fields and buttons, then read which activity was started next. They check the static login
 * values in UservaluesModel and rows read through eventportal.Db, whose seed data some tests
 * change first with Db.update. The login values are static, so @Before clears them, and tests that
 * log in more than once clear them in between.
 */
package com.alrira;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.chat.ChatActivity;
import com.alrira.db.DatabaseHandler;
import com.alrira.model.UservaluesModel;

import eventportal.Db;

import java.io.File;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import alrira.com.seea.R;

public class AlriraMainTest extends ScreenTestSupport {

	@Before // the logged-in values are static and outlive a test: AlriraMain would go on with the last session
	public void loggedOut() {
		UservaluesModel.clearLoginvalues(app());
	}

	static Intent awaitIntent() throws Exception {
		// The one-element array lets the lambda keep the intent it took. Each check pops one
		// started intent off the application's queue, so intents without a component, such as
		// implicit ones, are used up and skipped until a class start turns up.
		final Intent[] next = { null };
		waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null && next[0].getComponent() != null);
		return next[0];
	}

	static String awaitStarted() throws Exception {
		return awaitIntent().getComponent().getClassName();
	}

	/**
	 * Fills both fields of a screen that is already open and clicks login.
	 */
	static void type(AlriraMain main, String user, String pass) {
		((EditText) main.findViewById(R.id.loginname)).setText(user);
		((EditText) main.findViewById(R.id.loginpassword)).setText(pass);
		main.findViewById(R.id.homeloginbutton).performClick();
	}

	/**
	 * Reads a TextView's text; the remembered-password test uses it to see what the fields were
	 * filled with.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test // counts, push id sent, settings loaded, home
	public void logsInAndOpensHome() throws Exception {
		// Cleared first, so the wait below can only be met by the count this login fetched, not by
		// one left over from an earlier test.
		HomeScreen.MessagesCount = null;
		// The user id, the 14 menu items and the terms flag come from the login response held in
		// UservaluesModel.
		assertEquals(HomeScreen.class.getName(), login("attendee", "pass123"));
		assertEquals("101", UservaluesModel.getLoginUserValues().getUserId());
		assertEquals(14, UservaluesModel.getLoginUserValues().getMenuItems().size());
		assertTrue(UservaluesModel.getLoginUserValues().getAppSettings().isCanCheckTermsAndConds());
		// The message count and the push registration finish after home has been started, so the
		// test waits for them.
		waitFor(() -> "2".equals(HomeScreen.MessagesCount));
		SharedPreferences gcm = app().getSharedPreferences("gcmIdPrefs", Context.MODE_PRIVATE);
		// The push id is stored under the user id 101 in gcmIdPrefs, and the push_token row must
		// carry that same token with status online.
		waitFor(() -> gcm.getString("101", "").length() > 0);
		assertEquals(1L, ((Number) Db.value("select count(*) from push_token where FKPersonId = 101 and TokenId = ? and Status = 'online'",
				gcm.getString("101", ""))).longValue());
	}

	@Test // the default screen of the settings, or the interests when not yet given
	public void loginOpensDefaultScreenOrInterests() throws Exception {
		// Setting the edited app_setting row to 'Agenda' sends the login to AgendaMySchedules
		// instead of HomeScreen.
		Db.update("update app_setting set \"Value\" = 'Agenda' where FKConferenceId = 1525 and SettingId = 35");
		assertEquals(AgendaMySchedules.class.getName(), login("attendee", "pass123"));
		UservaluesModel.clearLoginvalues(app());
		// Clearing IsUserInterestsUpdated sends the next login to ManageInterests with cmgFrom set
		// to "login". cmgFrom is reset first so the assert shows this login set it.
		Db.update("update person set IsUserInterestsUpdated = false where PKPersonId = 101");
		ManageInterests.cmgFrom = "";
		assertEquals(ManageInterests.class.getName(), login("attendee", "pass123"));
		assertEquals("login", ManageInterests.cmgFrom);
	}

	@Test // empty fields, wrong password, other conference, access ended
	public void loginRefusesBadCredentials() throws Exception {
		// An empty username gets its own prompt, and a password of a single space counts as
		// missing.
		typeLogin("", "pass123");
		assertEquals("Please enter Username.", alertText());
		typeLogin("attendee", " ");
		assertEquals("Please enter Password.", alertText());
		// Each row holds a user, a password and the alert expected.
		String[][] cases = { { "attendee", "wrong", "Invalid credentials." },
				{ "otherconf", "pass123", "You are not authorized to access this conference." },
				{ "expired", "pass123", "Your access to the system has not started or it has expired." } };
		for (String[] c : cases) {
			AlriraMain main = typeLogin(c[0], c[1]);
			// After each refusal, no login values are kept and the button is enabled again for
			// another try. After the loop, no screen has been started at all.
			waitFor(() -> c[2].equals(alertText()));
			assertNull(UservaluesModel.getLoginUserValues());
			assertTrue(main.findViewById(R.id.homeloginbutton).isEnabled());
		}
		assertNull(nextStarted());
	}

	@Test
	public void remembersPasswordOnlyWhenTicked() throws Exception {
		// With remember ticked, the next open fills in both fields and ticks the box.
		AlriraMain main = open(AlriraMain.class);
		((CheckBox) main.findViewById(R.id.remember_pwd)).setChecked(true);
		type(main, "attendee", "pass123");
		assertEquals(HomeScreen.class.getName(), awaitStarted());
		UservaluesModel.clearLoginvalues(app());
		main = open(AlriraMain.class);
		assertEquals("attendee", text(main, R.id.loginname));
		assertEquals("pass123", text(main, R.id.loginpassword));
		CheckBox remember = (CheckBox) main.findViewById(R.id.remember_pwd);
		assertTrue(remember.isChecked());
		remember.setChecked(false);
		// Logs in with the filled values but with remember unticked; the next open keeps the name
		// and clears the password.
		main.findViewById(R.id.homeloginbutton).performClick();
		assertEquals(HomeScreen.class.getName(), awaitStarted());
		UservaluesModel.clearLoginvalues(app());
		main = open(AlriraMain.class);
		assertEquals("attendee", text(main, R.id.loginname));
		assertEquals("", text(main, R.id.loginpassword));
	}

	@Test // e-mail, decline logs out, accept goes on and is stored
	public void termsMustBeAccepted() throws Exception {
		// The terms dialog is recognised by its termsText view, because another dialog may be the
		// latest one.
		Callable<Boolean> termsShown = () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.termsText) != null;
		typeLogin("newbie", "pass123");
		waitFor(termsShown);
		Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) terms.findViewById(R.id.termsText)).getText().toString().contains("By using the SEEA Expo app"));
		// Sending the terms by e-mail shows a confirmation alert and logs one sent_email row for
		// person 105.
		terms.findViewById(R.id.sendEmailBtn).performClick();
		waitFor(() -> "The Terms and Conditions have been sent to nina@newbie.example.".equals(alertText()));
		assertEquals(1L, ((Number) Db.value("select count(*) from sent_email where FKPersonId = 105")).longValue());
		// Declining logs the user out and starts no screen, so the next login shows the terms
		// again.
		terms.findViewById(R.id.declineBtn).performClick();
		assertNull(UservaluesModel.getLoginUserValues());
		assertNull(nextStarted());
		typeLogin("newbie", "pass123");
		waitFor(termsShown);
		// Accepting goes on to ManageInterests and sets IsUserAgreed both in the person row and in
		// the locally stored login row.
		ShadowDialog.getLatestDialog().findViewById(R.id.acceptBtn).performClick();
		assertEquals(ManageInterests.class.getName(), awaitStarted());
		waitFor(() -> Boolean.TRUE.equals(Db.value("select IsUserAgreed from person where PKPersonId = 105")));
		assertEquals("true", new DatabaseHandler(app(), null).getLoginUserData().getAsString("IsUserAgreed")); // a restart goes on
	}

	@Test
	public void oneTimePasswordIsChangedBeforeGoingOn() throws Exception {
		AlriraMain main = typeLogin("onetime", "temp123");
		assertEquals(OneTimePWD.class.getName(), awaitStarted());
		// The one-time login starts OneTimePWD for a result. The request is kept so its result can
		// be handed back to main by hand.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		OneTimePWD otp = open(OneTimePWD.class);
		((EditText) otp.findViewById(R.id.otp_new_password)).setText("newpass1");
		((EditText) otp.findViewById(R.id.otp_confirm_password)).setText("newpass1");
		otp.findViewById(R.id.otp_submit).performClick();
		waitFor(otp::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
		// The confirmed new password replaces the one-time one for person 104, and only after the
		// OK result reaches main is home started.
		assertEquals("newpass1", Db.value("select Password from person where PKPersonId = 104"));
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals(HomeScreen.class.getName(), awaitStarted());
	}

	@Test
	public void splashIsShownThenHome() throws Exception {
		// Cleared so that assertSame shows the splash screen loaded a bitmap and put that same
		// bitmap in its image view.
		SplashScreen.splashBitmap = null;
		Db.update("update conference set IsSplashAvaiable = 1 where PKConferenceId = 1525");
		typeLogin("attendee", "pass123");
		Intent splash = awaitIntent();
		assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
		// The splash URL comes from the login values once IsSplashAvaiable is set for the
		// conference.
		assertTrue(UservaluesModel.getLoginUserValues().getSplashURL().endsWith("/files/seed-splash.png"));
		SplashScreen screen = Robolectric.buildActivity(SplashScreen.class, splash).setup().get();
		ImageView image = (ImageView) screen.findViewById(R.id.splashImage);
		assertNotNull(SplashScreen.splashBitmap);
		assertSame(SplashScreen.splashBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
		assertNull(nextStarted());
		// Nothing else starts while the splash shows. idleFor moves Robolectric's main-looper
		// clock forward two seconds, after which home is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(HomeScreen.class.getName(), nextStarted());
	}

	/** Starts the SplashScreen that was just asked for and lets it go on; returns the screen it opens. */
	static String afterSplash() throws Exception {
		// Requires the next start to be SplashScreen, builds it from that intent and moves the
		// clock on, so the screen the splash leads to can be returned.
		Intent splash = awaitIntent();
		assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
		Robolectric.buildActivity(SplashScreen.class, splash).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return awaitStarted();
	}

	@Test // after the splash (a login, or a returning user with a cached splash) as after a login without one
	public void splashGoesOnAsLoginDoes() throws Exception {
		Db.update("update conference set IsSplashAvaiable = 1 where PKConferenceId = 1525");
		Db.update("update app_setting set \"Value\" = 'Agenda' where FKConferenceId = 1525 and SettingId = 35");
		typeLogin("attendee", "pass123");
		assertEquals(AgendaMySchedules.class.getName(), afterSplash());
		Db.update("update person set IsUserInterestsUpdated = false where PKPersonId = 101");
		typeLogin("attendee", "pass123");
		assertEquals(ManageInterests.class.getName(), afterSplash());
		// VideoId and VideoType extras lead to ContentDetailActivity after the splash. launchFor
		// with EntityId and EntityType leads to AgendaDetails.
		Robolectric.buildActivity(AlriraMain.class, new Intent(app(), AlriraMain.class).putExtra("VideoId", "501").putExtra("VideoType", "Video")).setup();
		assertEquals(ContentDetailActivity.class.getName(), afterSplash());
		assertEquals("501", ContentDetailActivity.video.getVideoId());
		Robolectric.buildActivity(AlriraMain.class, new Intent(app(), AlriraMain.class).putExtra("launchFor", "session")
				.putExtra("EntityId", "301").putExtra("EntityType", "Session")).setup();
		assertEquals(AgendaDetails.class.getName(), afterSplash());
	}

	@Test
	public void footerAndRetrieveLoginOpenTheirScreens() {
		AlriraMain main = open(AlriraMain.class);
		main.findViewById(R.id.jujamafooter).performClick();
		assertEquals(WebviewWithoutLogin.class.getName(), nextStarted());
		// The footer opens WebviewWithoutLogin and leaves its target in the static path.
		assertEquals("http://www.eventportal.example/", WebviewWithoutLogin.path);
		main.findViewById(R.id.retriveloginbutton).performClick();
		assertEquals(RetrieveLoginCredentials.class.getName(), nextStarted());
	}

	@Test // a chat message on the login screen; the chat opens after login
	public void chatMessageOpensChatAfterLogin() throws Exception {
		ChatActivity.peopleBOGlobal = null;
		AlriraMain main = open(AlriraMain.class);
		// The broadcast carries the sender id SID, the sender name SN and the payload. Idling the
		// main looper runs the receiver, which shows the name and the message in an alert.
		// Accepting it and logging in opens ChatActivity with the sender's person record loaded.
		app().sendBroadcast(new Intent("alrira.com.seea.DISPLAY_MESSAGE").putExtra("SID", "106").putExtra("SN", "Grace")
				.putExtra("payload", "Hello"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Grace says: Hello", alertText());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		type(main, "attendee", "pass123");
		assertEquals(ChatActivity.class.getName(), awaitStarted());
		assertEquals("Grace Lin", ChatActivity.peopleBOGlobal.getPersonName());
	}

	@Test // video link, then a notification for a remembered user
	public void videoLinkOrNotificationOpensItsScreenAfterLogin() throws Exception {
		ContentDetailActivity.video = null;
		Intent link = new Intent(app(), AlriraMain.class).putExtra("VideoId", "501").putExtra("VideoType", "Video");
		// Logging in from a screen built with the video intent opens ContentDetailActivity on the
		// discussion tab and records one track_viewer row for the video.
		type(Robolectric.buildActivity(AlriraMain.class, link).setup().get(), "attendee", "pass123");
		assertEquals(ContentDetailActivity.class.getName(), awaitStarted());
		assertEquals("501", ContentDetailActivity.video.getVideoId());
		assertEquals("discussion", ContentDetailActivity.selectTab);
		assertEquals(1L, ((Number) Db.value("select count(*) from track_viewer where EntityId = '501' and EntityType = 'Video'")).longValue());
		UservaluesModel.clearLoginvalues(app());
		// Credentials written to login_pref make this a remembered user, so building the screen
		// with launchFor Agenda opens AgendaMySchedules without any click.
		app().getSharedPreferences("login_pref", Context.MODE_PRIVATE).edit().putString("login_username", "attendee")
				.putString("login_password", "pass123").commit();
		Robolectric.buildActivity(AlriraMain.class, new Intent(app(), AlriraMain.class).putExtra("launchFor", "Agenda")).setup();
		assertEquals(AgendaMySchedules.class.getName(), awaitStarted());
	}

	@Test // the stored values go on through the splash; the settings are loaded again
	public void returningUserContinuesSession() throws Exception {
		loginAttendee();
		// The settings are nulled to show that the returning-user path loads them again after the
		// splash.
		UservaluesModel.getLoginUserValues().setAppSettings(null);
		open(AlriraMain.class);
		Intent splash = awaitIntent();
		assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
		Robolectric.buildActivity(SplashScreen.class, splash).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(HomeScreen.class.getName(), awaitStarted());
		assertNotNull(UservaluesModel.getLoginUserValues().getAppSettings());
	}

	@Test // a splash that is not cached is downloaded off the UI thread, cached and shown
	public void returningUserDownloadsSplashInBackground() throws Exception {
		Db.update("update conference set IsSplashAvaiable = 1 where PKConferenceId = 1525");
		loginAttendee();
		// The cached splash under the app's root directory is deleted, so the returning user has
		// to download it again.
		File cached = new File(NetworkCheck.getRootDirectory(app()) + "splash/seed-splash.png");
		assertTrue(cached.delete());
		SplashScreen.splashBitmap = null;
		boolean[] onUiThread = { false };
		// java.net consults the default ResponseCache before a cached URL fetch. This one only
		// records whether a splash.png request ran on the main looper thread, and returns null so
		// the real download still happens. It is JVM-wide, so it is reset in finally.
		ResponseCache.setDefault(new ResponseCache() {
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				onUiThread[0] |= uri.getPath().endsWith("splash.png") && Looper.getMainLooper().isCurrentThread();
				return null;
			}

			public CacheRequest put(URI uri, URLConnection conn) {
				return null;
			}
		});
		try {
			open(AlriraMain.class);
			assertEquals(SplashScreen.class.getName(), awaitStarted());
		} finally {
			ResponseCache.setDefault(null);
		}
		// The download ran off the main thread, yet the bitmap was set and written back to the
		// cache file.
		assertFalse(onUiThread[0]);
		assertNotNull(SplashScreen.splashBitmap);
		assertTrue(cached.length() > 0);
	}

	/**
	 * Shadow Geocoder that answers each reverse lookup with one Canadian address, so the country
	 * does not depend on a geocoding service.
	 */
	@Implements(Geocoder.class)
	public static class CountryGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address a = new Address(Locale.US);
			a.setCountryName("Canada");
			return Collections.singletonList(a);
		}
	}

	@Test
	@Config(shadows = CountryGeocoder.class)
	public void locationFindsCountryOrAsksForGps() throws Exception {
		TrackDetails.country = null;
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// With location and the GPS provider on, a simulated fix plus an idle main looper lets the
		// screen look up the country.
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		open(AlriraMain.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(43.65);
		fix.setLongitude(-79.38);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Canada", TrackDetails.country);
		// With location switched off, opening the screen asks to enable GPS instead. A login then
		// still stores the earlier country in the Login track_viewer row.
		shadowOf(lm).setLocationEnabled(false);
		open(AlriraMain.class);
		assertEquals("Your GPS seems to be disabled, do you want to enable it?", alertText());
		typeLogin("attendee", "pass123");
		waitFor(() -> "Canada".equals(Db.value("select Country from track_viewer where EntityType = 'Login'")));
	}
}
