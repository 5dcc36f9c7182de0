/*
 * Runs each service task the way its caller does, against the local EventPortalServer, after
 * logging in as user 101 of conference 1525. Tests check what a task leaves behind: the listener's
 * value, a toast or dialog, the next started activity, static fields on screen classes, and rows
 * read back through Db. Most tasks go through run(), which executes the task and polls until it is
 * FINISHED. Tasks whose effect comes later are started bare and awaited through that effect with
 * waitFor. Several tests drop or rewrite server tables to force the failure path and check its
 * message.
 */
package com.alrira.asynctask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.alrira.AboutThisApp;
import com.alrira.AbstractDetails;
import com.alrira.AgendaDetails;
import com.alrira.GamificationReportActivity;
import com.alrira.HomeScreen;
import com.alrira.MyProfile;
import com.alrira.PeopleDescription;
import com.alrira.ScreenTestSupport;
import com.alrira.TrackDetails;
import com.alrira.bo.Agenda_BO;
import com.alrira.bo.AppSettings_Bo;
import com.alrira.bo.LoginUserValues;
import com.alrira.bo.Socialmedia_BO;
import com.alrira.db.DatabaseHandler;
import com.alrira.model.UservaluesModel;

import eventportal.Db;
import eventportal.EventPortalServer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each service task run as its caller runs it, against the stand-in server. */
public class ServiceTasksTest extends ScreenTestSupport {

	/** Logs in as user 101; the last test's user, still in memory, would be logged in again when AlriraMain resumes. */
	private static void logIn() throws Exception {
		UservaluesModel.clearLoginvalues(app());
		loginAttendee();
	}

	private static Activity screen() {
		// Builds a bare Activity through its whole lifecycle, so each task gets a live Context and
		// window for toasts and dialogs without starting any app screen.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Executes the task and waits until its onPostExecute has run. */
	private static void run(AsyncTask<Void, ?, ?> task) throws Exception {
		task.execute();
		// Polling the status, rather than calling get(), matters because AsyncTask sets FINISHED
		// only after onPostExecute returns. Assertions therefore see the UI side effects as well
		// as the background result.
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
	}

	/** A private field the app sets but never reads back. */
	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static long count(String sql, Object... args) throws Exception {
		// Db.value returns the first column of the first row as an Object; going through Number
		// accepts either Integer or Long for count(*).
		return ((Number) Db.value(sql, args)).longValue();
	}

	@Test
	public void deleteNotes() throws Exception {
		logIn();
		// A one-element array lets the listener lambda store its result, since a captured local
		// variable must be effectively final.
		String[] res = { null };
		run(new DeleteNotesTask(screen(), "3", "SESSION", s -> res[0] = s));
		assertEquals("Note deleted successfully.", res[0]);
		// The same server message reaches both the listener and a toast.
		assertEquals(res[0], toastText());
		assertEquals(0, count("select count(*) from note where PKNoteId = 3"));
	}

	@Test
	public void deleteTokenThenTokenOnline() throws Exception {
		logIn();
		// the device was someone else's before, and this person's token went offline at logout
		Db.update("update push_token set Status = 'offline', FKConferenceId = null where TokenId = 'seed-token-101'");
		// Leaves two rows for one token: user 101's is offline with no conference, and person
		// 106's is online.
		Db.update("insert into push_token (TokenId, DeviceType, FKPersonId, Status) values ('seed-token-101', 'android', 106, 'online')");
		// Started without run(); the test waits on the database row instead, because the row's
		// final state is what matters.
		new DeleteTokenTask(screen(), "101", "seed-token-101").execute();
		waitFor(() -> "online".equals(Db.value("select Status from push_token where TokenId = 'seed-token-101' and FKPersonId = 101")));
		// Worked through: two rows before, one after. Person 106's row is gone, and 101's row is
		// online again with conference 1525.
		assertEquals(1, count("select count(*) from push_token where TokenId = 'seed-token-101'"));
		// Passing the int boxes it to an Integer, so this check holds only if Db returns the
		// column as an Integer.
		assertEquals(1525, Db.value("select FKConferenceId from push_token where TokenId = 'seed-token-101'"));
	}

	@Test
	public void deleteVideo() throws Exception {
		logIn();
		String[] res = { null };
		run(new DeleteVideoByIdTask(screen(), "503", s -> res[0] = s));
		assertEquals("Video deleted successfully.", res[0]);
		assertEquals(0, count("select count(*) from video where PKVideoId = 503"));
	}

	@Test
	public void aboutOpensAboutThisAppOrSaysNoData() throws Exception {
		logIn();
		Activity a = screen();
		// On success the task starts AboutThisApp and passes the conference's AppDescription
		// through the static highlightString.
		run(new GetAboutMobileAppTask(a));
		assertEquals(AboutThisApp.class.getName(), nextStarted());
		assertEquals(Db.value("select AppDescription from conference where PKConferenceId = 1525"), AboutThisApp.highlightString);

		// With the description null, the task shows the no-data toast, starts nothing and clears
		// TrackDetails.tabName. The tab name is set to "About" first so that the reset is visible.
		Db.update("update conference set AppDescription = null where PKConferenceId = 1525");
		TrackDetails.tabName = "About";
		run(new GetAboutMobileAppTask(a));
		assertNull(nextStarted());
		assertEquals("No data found.", toastText());
		assertEquals("", TrackDetails.tabName);
	}

	@Test
	public void abstractDetailsOpensAbstractDetails() throws Exception {
		logIn();
		// This value makes the task flag the opened screen as reached from agenda details (checked
		// below). It is reset right after so later tests don't inherit it.
		AgendaDetails.cmgfrm = "abstractdetails";
		run(new GetAbstractDetailsByIdTask(screen(), "402", 1));
		AgendaDetails.cmgfrm = "";
		// Takes the raw Intent rather than nextStarted so that its flags can be checked.
		Intent i = shadowOf(app()).getNextStartedActivity();
		assertEquals(AbstractDetails.class.getName(), i.getComponent().getClassName());
		// Masking tests only the CLEAR_TOP bit, whatever other flags the task adds.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(AbstractDetails.isFromAgendaDetails);
		// The task's last argument arrives unchanged as AbstractDetails.amCount.
		assertEquals(1, AbstractDetails.amCount);
		assertEquals("Interactive displays & visitor flow", AbstractDetails.abstractDetailBO.getAbstract_bo().getTitle());
		List<String> ids = new ArrayList<>();
		for (Agenda_BO s : AbstractDetails.abstractDetailBO.getSessions())
			ids.add(s.getPkNewsAndEventsId());
		assertEquals("[301, 303]", ids.toString());
		// the server fails: the task's message and no screen
		Db.update("drop table abstract_session");
		run(new GetAbstractDetailsByIdTask(screen(), "402", 1));
		assertNull(nextStarted());
		assertEquals("The network is slow. Please try again.", toastText());
	}

	@Test
	public void conferenceUrlByKeyName() throws Exception {
		logIn();
		Activity a = screen();
		Socialmedia_BO[] got = { null };
		run(new GetConferenceUrlByKeyNameTask(a, "Facebook", bo -> got[0] = bo));
		assertEquals("https://facebook.com/seeaexpo", got[0].getValue());
		// The type field has no getter, so it is read reflectively.
		assertEquals("Social", field(got[0], "type"));
		// no such key: the listener gets nothing, the user is told
		run(new GetConferenceUrlByKeyNameTask(a, "Instagram", bo -> got[0] = bo));
		// The value from the earlier call is still there, which shows the listener was not called
		// for the unknown key.
		assertEquals("https://facebook.com/seeaexpo", got[0].getValue());
		assertEquals("The network is slow. Please try again.", toastText());
	}

	@Test
	public void conferenceUrlsByKeyName() throws Exception {
		logIn();
		List<Socialmedia_BO> got = new ArrayList<>();
		run(new GetConferenceUrlsByKeyNameTask(screen(), "Terms and Conditions", got::addAll));
		assertEquals(1, got.size());
		// Compares against the seeded row rather than a literal, so the check follows whatever
		// text the database holds.
		assertEquals(Db.value("select \"Value\" from conference_url where FKConferenceId = 1525 and KeyName = 'Terms and Conditions'"),
				got.get(0).getValue());
		assertEquals("Terms and Conditions", field(got.get(0), "displayTitle"));
	}

	@Test
	public void countsFillTheMenuCounts() throws Exception {
		logIn();
		// Adds one message addressed to user 101, which is counted in MessagesCount, the first of
		// the eight joined values.
		Db.update("insert into message (FKConferenceId, SenderId, ReceiverId, Subject, Body) values (1525, 107, 101, 'Hi', 'Hello')");
		// GetCounts takes no screen; its results land in HomeScreen's static count strings, which
		// are joined here in a fixed order.
		run(new GetCounts());
		assertEquals("3 1 2 1 1 1 1 2", String.join(" ", HomeScreen.MessagesCount, HomeScreen.MeetingsCount, HomeScreen.AlertsCount,
				HomeScreen.businessCardReqSentCount, HomeScreen.businessCardReqReceivedCount, HomeScreen.myBusinessCardCount,
				HomeScreen.myCollectionCount, HomeScreen.BusinessCardsCount));
	}

	@Test
	public void gamificationReportOpensReport() throws Exception {
		logIn();
		run(new GetGamificationReportByPersonTask(screen(), false));
		assertEquals(GamificationReportActivity.class.getName(), nextStarted());
		assertEquals(20, GamificationReportActivity.totalpoints);
		assertEquals(5, GamificationReportActivity.reportBOs.size());
		// The first report row's game name and points are joined with a space for one comparison.
		assertEquals("Plan your day 10", GamificationReportActivity.reportBOs.get(0).getGameName() + " "
				+ GamificationReportActivity.reportBOs.get(0).getGamePoints());
		// Dropping gamification_track makes the server call fail, so the task shows the network
		// message and opens no screen.
		Db.update("drop table gamification_track");
		run(new GetGamificationReportByPersonTask(screen(), false));
		assertNull(nextStarted());
		assertEquals("The network is slow. Please try again.", toastText());
	}

	@Test
	public void appSettingsFillMenuSettingsSponsorsAndSubConferences() throws Exception {
		logIn();
		// Setting 9 of conference 1525 is what getSelectedColor reports after the task runs.
		Db.update("update app_setting set \"Value\" = '#123456' where FKConferenceId = 1525 and SettingId = 9");
		String[] res = { null };
		run(new GetMobileAppSettingsTask(screen(), s -> res[0] = s));
		// The listener is awaited separately, since a FINISHED status is not relied on here to
		// mean the result has reached it.
		waitFor(() -> res[0] != null);
		LoginUserValues user = UservaluesModel.getLoginUserValues();
		assertEquals(14, user.getMenuItems().size());
		// Index 11 is the twelfth of the 14 menu items.
		assertEquals("Leaderboard", user.getMenuItems().get(11).getDpName());
		List<String> footer = new ArrayList<>();
		for (int i = 0; i < user.getFooterItems().size(); i++)
			footer.add(user.getFooterItems().get(i).getTitle());
		assertEquals("[Profiles, Meetings, Messages, Agenda, Favorites]", footer.toString());
		assertEquals("#123456", user.getAppSettings().getSelectedColor());
		JSONArray sponsors = user.getdashboardSponsorImageUrls();
		String base = EventPortalServer.base();
		assertEquals(2, sponsors.length());
		// A sponsor entry joins the image URL, resolved against this server's base, and the link
		// with "~~^^". The second entry has no link and is the URL alone.
		assertEquals(base + "/files/seed-sponsor-1.png~~^^https://alpha-expo.example/", sponsors.getString(0));
		assertEquals(base + "/files/seed-sponsor-2.png", sponsors.getString(1));
		List<?> subConfs = (List<?>) field(user.getAppSettings(), "subConfList");
		assertEquals(2, subConfs.size());
		assertEquals("SEEA Expo: Technology Forum", field(subConfs.get(0), "name"));
		// the server fails: an error, not default settings and an empty menu
		Db.update("drop table menu_tab");
		res[0] = null;
		run(new GetMobileAppSettingsTask(screen(), s -> res[0] = s));
		assertEquals("Error while logging in..", toastText());
		assertNull(res[0]);
		assertEquals(14, UservaluesModel.getLoginUserValues().getMenuItems().size());
	}

	@Test
	public void leaderboardKeepsSetting41WhenItComesBefore40() throws Exception {
		logIn();
		Db.update("update app_setting set \"Value\" = '1' where FKConferenceId = 1525 and SettingId = 41");
		// Deleting and re-inserting setting 40 with '0' places it after setting 41 in the reply.
		// The raw request below confirms that order before the task parses it.
		Db.update("delete from app_setting where FKConferenceId = 1525 and SettingId = 40");
		Db.update("insert into app_setting (FKConferenceId, SettingId, \"Value\") values (1525, 40, '0')");
		Db.update("update app_setting set \"Value\" = '0' where FKConferenceId = 1525 and SettingId = 39");
		// Posts the SOAP request directly, without the task, to read the XML order the task will
		// receive.
		HttpURLConnection c = (HttpURLConnection) new URL(EventPortalServer.base() + "/LoginService.asmx").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("<Envelope xmlns='http://schemas.xmlsoap.org/soap/envelope/'><Body><GetMobileAppSettings"
				+ " xmlns='http://tempuri.org/'><conferenceId>1525</conferenceId></GetMobileAppSettings></Body></Envelope>")
				.getBytes(StandardCharsets.UTF_8));
		String xml = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(xml.indexOf("<SettingId>41</SettingId>") > 0);
		assertTrue(xml.indexOf("<SettingId>41</SettingId>") < xml.indexOf("<SettingId>40</SettingId>"));

		String[] res = { null };
		run(new GetMobileAppSettingsTask(screen(), s -> res[0] = s));
		waitFor(() -> res[0] != null);
		AppSettings_Bo settings = UservaluesModel.getLoginUserValues().getAppSettings();
		// The leaderboard flag keeps setting 41's '1' even though setting 40, with '0', is parsed
		// after it. The scanned-count flag stays false.
		assertEquals(true, field(settings, "displayShoppingLeaderboard"));
		assertEquals(false, field(settings, "displayShoppingGameScannedCount"));
		assertNull(field(settings, "subConfList")); // sub-conferences off: none asked for
	}

	@Test
	public void personDetailsOpenMyProfileOrPeopleDescription() throws Exception {
		logIn();
		LoginUserValues user = UservaluesModel.getLoginUserValues();
		Activity a = screen();
		String[] next = { null };
		// Started without run(); the effect awaited is the activity it starts.
		new GetPersonDetailsTask(a, user.getUserId(), user.getFkCompanyId(), 26).execute();
		// The assignment inside the condition keeps the class name returned by the successful
		// poll, so the next check sees it.
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(MyProfile.class.getName(), next[0]);
		// The last constructor argument is stored as PeopleDescription.am_count.
		assertEquals(26, PeopleDescription.am_count);
		assertEquals("Alice Attendee", PeopleDescription.details_BOs.getProfile_BO().getPersonName());
		// The profile address is built as city and state on one line, then the country.
		assertEquals("Austin, TX\nUnited States", PeopleDescription.details_BOs.getProfile_BO().getAddress());

		// The same user with 22 instead of 26 opens PeopleDescription, not MyProfile. The screen
		// chosen therefore depends on this argument, not on the id alone.
		new GetPersonDetailsTask(a, user.getUserId(), user.getFkCompanyId(), 22).execute();
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(PeopleDescription.class.getName(), next[0]);
		assertEquals(22, PeopleDescription.am_count);
		assertFalse(PeopleDescription.isFromAgendaDetails);

		// An unknown person id gives the detail-view toast and starts nothing.
		new GetPersonDetailsTask(a, "9999", "0", 22).execute();
		waitFor(() -> "Unable to load the detail view.".equals(toastText()));
		assertNull(nextStarted());
	}

	@Test
	public void profilePictureUrlReachesTheListener() throws Exception {
		logIn();
		String[] res = { null };
		run(new UploadProfilePictureTask(screen(), ".PNG", new byte[] { 1, 2, 3 }, "homescreen", s -> res[0] = s));
		assertNotNull(res[0]);
		// The listener receives the PhotoGuid now stored on person 101.
		assertEquals(Db.value("select PhotoGuid from person where PKPersonId = 101"), res[0]);
	}

	@Test
	public void beaconLogKeptUntilUploaded() throws Exception {
		logIn();
		// Opens the app's own SQLite database, separate from the server's tables reached through
		// Db.
		SQLiteDatabase db = new DatabaseHandler(app(), null).getWritableDatabase();
		db.execSQL("insert into beacon_log (beacon_id, person_id, track_id) values ('B-100', '101', '31')");
		// Without the server's beacon_log table the upload fails, and the local row is expected to
		// survive it.
		Db.update("drop table beacon_log");
		run(new UpdateBeaconsLogTask(screen(), "B-100", "101", "600", "31"));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "beacon_log"));
	}

	@Test
	public void insertEventsMobileCalendar() throws Exception {
		logIn();
		run(new InsertEventsMobileCalendarTask(screen(),
				"<Events><Event><Title>Keynote</Title></Event><Event><Title>Lunch</Title></Event></Events>"));
		// Two Event elements give a count of 2 in the toast. Each element is stored as its own
		// EventXml row.
		assertEquals("2 events added to the calendar successfully.", toastText());
		assertEquals(1, count("select count(*) from mobile_calendar_event where EventXml = '<Event><Title>Lunch</Title></Event>'"));
	}

	@Test
	public void insertToken() throws Exception {
		logIn();
		Activity a = screen();
		run(new InsertTokenTask(a, "tok-43"));
		assertEquals("online", Db.value("select Status from push_token where TokenId = 'tok-43' and DeviceType = 'android'"
				+ " and FKPersonId = 101 and FKConferenceId = 1525"));
		// The token is saved in gcmIdPrefs twice: under "gcmId" and under the user id as key.
		SharedPreferences prefs = a.getSharedPreferences("gcmIdPrefs", Activity.MODE_PRIVATE);
		assertEquals("tok-43", prefs.getString("gcmId", null));
		assertEquals("tok-43", prefs.getString("101", null));
	}

	@Test
	public void insertTrackViewer() throws Exception {
		logIn();
		String[] res = { null };
		run(new InsertTrackViewerTask(screen(), "501", "video", "Insert", s -> res[0] = s));
		// The listener gets the new track_viewer row's id as a string, so it is compared against
		// the highest matching id.
		assertEquals(Db.value("select max(PKTrackViewerId) from track_viewer where EntityId = '501' and EntityType = 'video'"
				+ " and ViewerId = 101 and ActionType = 'Insert'").toString(), res[0]);
		// AddOrRemoveReminder's call: no screen, no listener
		run(new InsertTrackViewerTask("301", "AddedToCalendar ", "Insert"));
		// The entity type keeps its trailing space exactly as the caller passes it.
		assertEquals(1, count("select count(*) from track_viewer where EntityId = '301' and EntityType = 'AddedToCalendar ' and ViewerId = 101"));
	}

	@Test
	public void inviteMorePeopleToMeeting() throws Exception {
		logIn();
		String[] res = { null };
		run(new InviteMorePeopleToMeetingTask(screen(), "2", "105,106", s -> res[0] = s));
		// Two ids are passed, yet the reply counts one person; only person 105's pending
		// invitation is checked.
		assertEquals("Invitation sent to 1 person.", res[0]);
		assertEquals(res[0], toastText());
		assertEquals("Pending", Db.value("select Status from meeting_invitation where FKMeetingId = 2 and FKPersonId = 105 and InviterId = 101"));
	}

	@Test
	public void gamificationTrackAlertsOnlyForScheduleExportAndCardExchange() throws Exception {
		logIn();
		Activity a = screen();
		run(new ManageGamificationTrackTask(a, "businesscardexchange", "107"));
		// A business card exchange earns 15 points for game 2 and shows a congratulation alert.
		assertEquals("Congratulations! You have earned 15 points for \"Networker\".", alertText());
		assertEquals(15, Db.value("select Points from gamification_track where FKPersonId = 101 and Gameid = 2 and EntityId = '107'"));

		// The dialog count is taken first, so the session check-in's 5 points can be shown to
		// arrive without any new dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		run(new ManageGamificationTrackTask(a, "sessioncheckin", "303"));
		assertEquals(5, Db.value("select Points from gamification_track where FKPersonId = 101 and Gameid = 5 and EntityId = '303'"));
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void manageNotesSavesNewOrQuietlyUpdates() throws Exception {
		logIn();
		Activity a = screen();
		String[] res = { null };
		// An empty note id saves a new note. The lowercase type is stored uppercased as "PEOPLE".
		run(new ManageNotesTask(a, "people", "", "107", "Met Marco at booth 12", s -> res[0] = s));
		assertEquals("Note saved successfully.", res[0]);
		assertEquals(res[0], toastText());
		assertEquals("PEOPLE", Db.value("select Type from note where FKPersonId = 101 and TargetId = 107 and Message = 'Met Marco at booth 12'"));
		// The NotesUpdated track_viewer row can arrive after the task finishes, so it is awaited.
		waitFor(() -> count("select count(*) from track_viewer where EntityType = 'NotesUpdated' and ViewerId = 101") == 1);

		// from a screen's onStop: saved without dialog or toast
		int toasts = ShadowToast.shownToastCount();
		// The extra true argument selects the quiet save: note 3's text changes and the toast
		// count does not.
		run(new ManageNotesTask(a, "session", "3", "301", "Keynote notes, edited", true, s -> res[0] = s));
		assertEquals("Keynote notes, edited", Db.value("select Message from note where PKNoteId = 3"));
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
