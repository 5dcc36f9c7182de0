/*
 * Robolectric tests for the home dashboard as seen after loginAttendee. They cover the user's
 * name, photo and footer, the menu counts, the happening-now ticker and drawer, and check-in. They
 * also cover opening a session, editing the profile, changing the photo, logging out and the
 * sponsor banners. home() clears HomeScreen's static userPhoto and MessagesCount first, so waits
 * on them see only values the new screen loads. Several tests change seed rows through Db before
 * logging in, because the screen reads those settings and rows when it opens. The class runs with
 * native graphics so decoded bitmaps carry real pixels; two tests switch to legacy mode instead.
 */
package com.alrira;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alrira.bo.Agenda_BO;
import com.alrira.chat.ChatActivity;
import com.alrira.model.UservaluesModel;

import eventportal.Db;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import alrira.com.seea.R;

/**
 * Native graphics are needed for the pixel comparisons against downloaded and decoded images.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest extends ScreenTestSupport {

	/**
	 * Each test starts logged out, so its own loginAttendee call loads settings after any Db
	 * changes it made.
	 */
	@Before
	public void loggedOut() {
		UservaluesModel.clearLoginvalues(app());
	}

	/**
	 * Builds an 8x8 PNG of one colour. It is used as upload data and as a cached sponsor file, and
	 * its pixels prove which image ended up on screen.
	 */
	static byte[] png(int color) {
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static HomeScreen home() throws Exception {
		HomeScreen.userPhoto = null;
		HomeScreen.MessagesCount = null;
		return open(HomeScreen.class);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Reading the centre pixel compares the shown image with a known bitmap whatever size it was
	 * scaled to.
	 */
	static int shownPixel(Activity a) {
		Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.userimage)).getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static ViewFlipper ticker(HomeScreen a) throws Exception {
		ViewFlipper f = a.findViewById(R.id.viewFlipper);
		// The ticker is filled asynchronously; waiting for its first child means the current
		// sessions have loaded.
		waitFor(() -> f.getChildCount() > 0);
		return f;
	}

	// name, downloaded photo, footer year, menu counts from GetCounts
	@Test
	public void dashboardShowsUserPhotoYearAndCounts() throws Exception {
		loginAttendee();
		HomeScreen a = home();
		assertEquals("Alice Attendee", text(a, R.id.usernameText));
		// The footer year is taken from the database clock, the same source the server side reads.
		assertEquals("Copyright \u00a9 Example Events Ltd. " + Db.value("select year(localtimestamp)")
				+ ", All Rights Reserved.", text(a, R.id.jujamafooter));
		waitFor(() -> HomeScreen.userPhoto != null && HomeScreen.MessagesCount != null);
		// The shown image must be the downloaded userPhoto, checked by one pixel from each.
		assertEquals(HomeScreen.userPhoto.getPixel(48, 48), shownPixel(a));
		ListView menu = a.findViewById(R.id.menuListView);
		// Expected counts are read straight from the seed rows: unread messages to person 101 and
		// that person's meetings count.
		String msgs = "" + Db.value("select count(*) from message where ReceiverId = 101 and not IsRead");
		String meets = "" + Db.value("select MeetingsCount from person_counts where PersonId = 101");
		int seen = 0;
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			String name = text(row, R.id.listname);
			// Only the Messages and My Meetings rows carry checked counts; seen reaching 2 proves
			// both rows exist.
			if (name.equals("Messages") || name.equals("My Meetings")) {
				assertEquals(name.equals("Messages") ? msgs : meets, text(row, R.id.listcount));
				seen++;
			}
		}
		assertEquals(2, seen);
	}

	// no photo URL, or one that fails to download -> nophoto_square placeholder; counts off -> none shown
	@Test
	public void dashboardFallbacks() throws Exception {
		Bitmap ph = BitmapFactory.decodeResource(app().getResources(), R.drawable.nophoto_square);
		int expected = ph.getPixel(ph.getWidth() / 2, ph.getHeight() / 2);
		Db.update("update person set PhotoGuid = null where PKPersonId = 101");
		// Per the test's note, this setting turns the menu counts off.
		Db.update("update app_setting set \"Value\" = '0' where FKConferenceId = 1525 and SettingId = 2");
		loginAttendee();
		HomeScreen a = home();
		assertEquals(expected, shownPixel(a));
		// MessagesCount still loads as "2" even though every count view stays hidden.
		waitFor(() -> "2".equals(HomeScreen.MessagesCount));
		ListView menu = a.findViewById(R.id.menuListView);
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			assertEquals(View.GONE, menu.getAdapter().getView(i, null, menu).findViewById(R.id.listcount).getVisibility());
		// A URL the server has no file for makes the download fail on the next open.
		UservaluesModel.getLoginUserValues().setUserImageUrl(eventportal.EventPortalServer.base() + "/files/missing.png");
		HomeScreen b = home();
		ImageView iv = b.findViewById(R.id.userimage);
		// A drawable is present and the progress bar has gone only after the download attempt has
		// finished.
		waitFor(() -> iv.getDrawable() != null && b.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		// A failed download leaves userPhoto null and shows the placeholder instead.
		assertNull(HomeScreen.userPhoto);
		assertEquals(expected, shownPixel(b));
	}

	// current sessions in the ticker and the drawer list
	@Test
	public void happeningNowListsCurrentSessions() throws Exception {
		loginAttendee();
		HomeScreen a = home();
		ViewFlipper f = ticker(a);
		// Two seed sessions are current; with more than one the ticker flips.
		assertEquals(2, f.getChildCount());
		assertEquals("Opening Keynote: The Future of Expos", text(f.getChildAt(0), R.id.title));
		assertTrue(text(f.getChildAt(0), R.id.time).startsWith("Main Hall A & B, "));
		assertEquals("Workshop: Lead Retrieval with QR Codes", text(f.getChildAt(1), R.id.title));
		assertTrue(f.isFlipping());
		ListView list = a.findViewById(R.id.sesssionslistview);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Workshop: Lead Retrieval with QR Codes", text(row, R.id.agendaname));
		assertEquals("Room 201", text(row, R.id.locationName));
		((SlidingDrawer) a.findViewById(R.id.drawer)).open();
		// With sessions present, the drawer shows the list and hides the no-data layout.
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.nodataLayout).getVisibility());
	}

	// nothing current -> message in ticker and drawer; happening now off -> no drawer, banner below the menu
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void happeningNowEmptyOrDisabled() throws Exception {
		// Legacy mode with invalid image data refused means only real PNG files decode, so sponsor
		// counts reflect actual files.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Shifting every session a week ahead leaves none current.
		Db.update("update session set StartMoment = dateadd('DAY', 7, StartMoment), EndMoment = dateadd('DAY', 7, EndMoment)");
		loginAttendee();
		HomeScreen a = home();
		ViewFlipper f = ticker(a);
		assertEquals(1, f.getChildCount());
		assertEquals("No current sessions happening", text(f.getChildAt(0), R.id.title));
		// The placeholder ticker entry hides its time but keeps its space (INVISIBLE, not GONE).
		assertEquals(View.INVISIBLE, f.getChildAt(0).findViewById(R.id.time).getVisibility());
		((SlidingDrawer) a.findViewById(R.id.drawer)).open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.nodataLayout).getVisibility());
		assertEquals("No current sessions happening", text(a, R.id.nodataTextView));
		assertEquals(View.GONE, a.findViewById(R.id.sesssionslistview).getVisibility());

		// Per the test's note, this setting turns happening now off. Logging in again makes the
		// new value load.
		Db.update("update app_setting set \"Value\" = '0' where FKConferenceId = 1525 and SettingId = 16");
		UservaluesModel.clearLoginvalues(app());
		loginAttendee();
		new File(app().getFilesDir(), "sponsors").mkdirs();
		// The sponsor file goes under the app's files dir, where the banner cache looks for it.
		Files.write(new File(app().getFilesDir(), "sponsors/seed-sponsor-1.png").toPath(), png(Color.RED));
		HomeScreen b = home();
		assertEquals(View.GONE, b.findViewById(R.id.drawer).getVisibility());
		assertEquals(View.GONE, b.findViewById(R.id.home_footer).getVisibility());
		// With the drawer gone, the banner moves to the second flipper below the menu.
		assertEquals(1, ((ViewFlipper) b.findViewById(R.id.sponsorFlipper2)).getChildCount());
		assertEquals(View.VISIBLE, b.findViewById(R.id.sponsorFlipper_layout2).getVisibility());
	}

	// a resume loads the sessions again into a new list; the one the shown list reads is not changed under it
	@Test
	public void resumeReloadsCurrentSessions() throws Exception {
		loginAttendee();
		ActivityController<HomeScreen> c = Robolectric.buildActivity(HomeScreen.class).setup();
		ViewFlipper f = ticker(c.get());
		// Keep the list the shown screen was built from, to check that the reload replaces it
		// rather than emptying it.
		ArrayList<Agenda_BO> shown = HomeScreen.mcurrentSessions;
		Db.update("update session set StartMoment = dateadd('DAY', 7, StartMoment), EndMoment = dateadd('DAY', 7, EndMoment)");
		// Pause and resume trigger the reload with the sessions now in the future.
		c.pause().resume();
		waitFor(() -> "No current sessions happening".equals(text(f.getChildAt(0), R.id.title)));
		// The old list still holds 2, while the adapter on screen now reads a list with none.
		assertEquals(2, shown.size());
		assertEquals(0, ((ListView) c.get().findViewById(R.id.sesssionslistview)).getAdapter().getCount());
	}

	// app settings not loaded -> happening now off, as on resume: no drawer
	@Test
	public void noAppSettingsHidesHappeningNow() throws Exception {
		loginAttendee();
		// Null app settings must be handled like happening now being off.
		UservaluesModel.getLoginUserValues().setAppSettings(null);
		HomeScreen a = home();
		assertEquals(View.GONE, a.findViewById(R.id.drawer).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.home_footer).getVisibility());
	}

	// check in from the drawer list -> row stored, server's answer shown
	@Test
	public void checksInToCurrentSession() throws Exception {
		loginAttendee();
		HomeScreen a = home();
		// Wait for the sessions so the drawer list has rows to click.
		ticker(a);
		ListView list = a.findViewById(R.id.sesssionslistview);
		list.getAdapter().getView(0, null, list).findViewById(R.id.checkin_session).performClick();
		waitFor(() -> "Checked in successfully.".equals(toastText()));
		assertEquals(1L, ((Number) Db.value("select count(*) from session_checkin where FKNewsAndEventsId = 301 and FKPersonId = 101")).longValue());
	}

	// open a current session -> AgendaDetails with its details
	@Test
	public void opensCurrentSession() throws Exception {
		loginAttendee();
		HomeScreen a = home();
		ticker(a);
		ListView list = a.findViewById(R.id.sesssionslistview);
		list.getAdapter().getView(1, null, list).performClick();
		String[] next = { null };
		// nextStarted is polled and its value kept in the array, because the lambda cannot assign
		// a local.
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(AgendaDetails.class.getName(), next[0]);
		assertEquals("302", AgendaDetails.agenda_BO.getPkNewsAndEventsId());
		assertEquals("Workshop: Lead Retrieval with QR Codes", AgendaDetails.agenda_BO.getTitle());
		assertEquals("homescreen", AgendaDetails.cmgfrm);
	}

	// edit profile -> GetPersonDetailsTask -> PeopleDescription with the user's profile
	@Test
	public void editProfileOpensProfile() throws Exception {
		loginAttendee();
		HomeScreen a = home();
		a.findViewById(R.id.editProfile).performClick();
		String[] next = { null };
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(PeopleDescription.class.getName(), next[0]);
		assertEquals(22, PeopleDescription.am_count);
		assertEquals("alice@alpha-expo.example", PeopleDescription.details_BOs.getProfile_BO().getEmail());
	}

	// change photo -> ImageUploadActivity (111) -> UploadProfilePictureTask -> stored and shown; cancel uploads nothing
	@Test
	public void changesPhoto() throws Exception {
		loginAttendee();
		HomeScreen a = home();
		Object old = Db.value("select PhotoGuid from person where PKPersonId = 101");
		a.findViewById(R.id.userimage).performClick();
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ImageUploadActivity.class.getName(), req.intent.getComponent().getClassName());
		// The photo picker is started with request code 111, and the screen records it came from
		// the home screen.
		assertEquals(111, req.requestCode);
		assertEquals("homescreen", ImageUploadActivity.comingFrom);
		// A cancelled result must upload nothing. The idle and pause give any upload time to show
		// in the database before it is checked.
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		assertEquals(old, Db.value("select PhotoGuid from person where PKPersonId = 101"));
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("imgdata", png(Color.BLUE)));
		// A successful result changes the stored photo reference once the upload finishes.
		waitFor(() -> !old.equals(Db.value("select PhotoGuid from person where PKPersonId = 101")));
		String url = (String) Db.value("select PhotoGuid from person where PKPersonId = 101");
		assertTrue(url.startsWith(eventportal.EventPortalServer.base() + "/files/"));
		// The login values pick up the new URL, then the static userPhoto shows the uploaded blue
		// pixels.
		waitFor(() -> url.equals(UservaluesModel.getLoginUserValues().getUserImageUrl()));
		assertEquals(Color.BLUE, HomeScreen.userPhoto.getPixel(4, 4));
		// The shown drawable wraps that same bitmap instance, not a copy.
		assertSame(HomeScreen.userPhoto, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.userimage)).getDrawable()).getBitmap());
	}

	// log out -> token offline, preferences and user values cleared, login screen on a fresh task
	@Test
	public void logsOut() throws Exception {
		loginAttendee();
		HomeScreen a = home();
		String token = ChatActivity.myRegId;
		// Waiting for "online" first makes the later switch to "offline" an effect of the logout.
		waitFor(() -> "online".equals(Db.value("select Status from push_token where TokenId = ?", token)));
		a.findViewById(R.id.logout).performClick();
		Intent i = shadowOf(app()).getNextStartedActivity();
		assertEquals(AlriraMain.class.getName(), i.getComponent().getClassName());
		// Login opens on a fresh task: exactly CLEAR_TOP and CLEAR_TASK, with no other flags.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, i.getFlags());
		assertNull(UservaluesModel.getLoginUserValues());
		assertNull(UservaluesModel.getLoginUserValues(app()));
		// The username is reset to "", not removed: the "x" default would show if the key were
		// missing.
		assertEquals("", app().getSharedPreferences("login_pref", 0).getString("login_username", "x"));
		assertTrue(app().getSharedPreferences("app_settings_pref", 0).getAll().isEmpty());
		waitFor(() -> "offline".equals(Db.value("select Status from push_token where TokenId = ?", token)));
	}

	// remembered credentials are kept; without a current id the stored gcmId goes offline
	@Test
	public void logoutKeepsRememberedLoginAndUsesStoredToken() throws Exception {
		loginAttendee();
		HomeScreen a = home();
		SharedPreferences login = app().getSharedPreferences("login_pref", 0), gcm = app().getSharedPreferences("gcmIdPrefs", 0);
		// Remember-password is turned on so logout must keep the username and password.
		login.edit().putBoolean("remember_password", true).putString("login_password", "pass123").commit();
		String token = ChatActivity.myRegId;
		// Wait until registration has stored the current token in gcmIdPrefs before replacing it.
		waitFor(() -> token.equals(gcm.getString("gcmId", "")));
		// With no current id, logout falls back to the stored gcmId, here a seeded token.
		ChatActivity.myRegId = null;
		gcm.edit().putString("gcmId", "seed-token-101").commit();
		a.findViewById(R.id.logout).performClick();
		assertEquals("attendee", login.getString("login_username", ""));
		assertEquals("pass123", login.getString("login_password", ""));
		waitFor(() -> "offline".equals(Db.value("select Status from push_token where TokenId = 'seed-token-101'")));
	}

	// sponsor banner from the cache; a logo with a site opens FloorPlan; a late file joins on the retry
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void sponsorBannerFromCache() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		loginAttendee();
		// Sponsor files are cached under the app's root directory in "sponsors/".
		File dir = new File(NetworkCheck.getRootDirectory(app()) + "sponsors/");
		dir.mkdirs();
		Files.write(new File(dir, "seed-sponsor-1.png").toPath(), png(Color.RED));
		HomeScreen a = home();
		ViewFlipper f = a.findViewById(R.id.sponsorFlipper1);
		assertEquals(1, f.getChildCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.sponsorFlipper_layout1).getVisibility());
		f.getChildAt(0).performClick();
		// The first logo has a site, so clicking it opens FloorPlan with that address under the
		// "Sponsor" header.
		assertEquals(FloorPlan.class.getName(), nextStarted());
		assertEquals("https://alpha-expo.example/", FloorPlan.pdf);
		assertEquals("Sponsor", FloorPlan.headerString);
		// A file added after the screen opened appears once the looper runs three seconds, which
		// lets the banner's retry pick it up.
		Files.write(new File(dir, "seed-sponsor-2.png").toPath(), png(Color.GREEN));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(2, f.getChildCount());
		assertTrue(f.isFlipping());
		f.getChildAt(1).performClick();
		// The second logo starts no screen when clicked.
		assertNull(nextStarted());
	}
}
