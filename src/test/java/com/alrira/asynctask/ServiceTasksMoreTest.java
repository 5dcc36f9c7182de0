/*
 * Runs the app's background tasks one at a time against EventPortalServer after logging in as
 * attendee 101. It checks each task's callback value, toast or alert, and then the server rows
 * through Db. The keep listener stores a task's result in the result field, so a test reads the
 * outcome of its latest run. Some tests drive screens instead, such as the company profile and my
 * profile screens, to see how they react to a task's outcome. The last test drops server tables to
 * check that failures show the network message.
 */
package com.alrira.asynctask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import com.alrira.CompnayProfile;
import com.alrira.GroupDiscussions;
import com.alrira.HomeScreen;
import com.alrira.ImageUploadActivity;
import com.alrira.Jams;
import com.alrira.MyProfile;
import com.alrira.PeopleDescription;
import com.alrira.ScreenTestSupport;
import com.alrira.bo.CompanyDetails_BO;
import com.alrira.bo.CompanyProfile_BO;
import com.alrira.bo.MeetingBO;
import com.alrira.bo.PersonDetails_BO;
import com.alrira.bo.Profile_BO;
import com.alrira.db.DatabaseHandler;
import com.alrira.gallery.ImageGridActivity;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.model.UservaluesModel;

import eventportal.Db;
import eventportal.EventPortalServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alrira.com.seea.R;

public class ServiceTasksMoreTest extends ScreenTestSupport {

	/**
	 * The "unset" value makes a task that never called back show up plainly in a failed assertion.
	 */
	String result = "unset";
	/**
	 * JUnit makes a new instance for each test, so a result cannot carry over from one test to the
	 * next.
	 */
	final AsyncDoneListener keep = s -> this.result = s;

	static void run(AsyncTask<Void, Void, ?> task) throws Exception {
		task.execute();
		// AsyncTask sets FINISHED only after onPostExecute has run on the main thread. Idling the
		// looper inside waitFor lets that happen, so toasts, alerts and callbacks are in place
		// afterwards.
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
	}

	static Activity act() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	static int count(String sql, Object... args) throws Exception {
		// The result is read as Number because the driver decides the count's exact numeric type.
		return ((Number) Db.value(sql, args)).intValue();
	}

	static byte[] bytes(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** A real PNG, drawn by the stand-in server. */
	static byte[] image() throws Exception {
		return bytes(EventPortalServer.base() + "/files/seed-upload.png");
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the object's own class, not its superclasses. That is
		// enough to read the private fields of the BO classes used here.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void clickOk() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Idling runs whatever the OK click posted, such as finish or a new start, before the test
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next request to start the screen; other starts (the login's may come late) are passed over. */
	static Intent started(Class<?> screen) {
		// Each start that is read is removed, and starts of other screens are dropped along the
		// way. It returns null if no start of the screen is queued.
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()))
				return i;
		return null;
	}

	static String email() throws Exception {
		return (String) Db.value("select Email from person where PKPersonId = 101");
	}

	@Test
	public void businessCardSharedWithGamificationMessageOnlyTheFirstTime() throws Exception {
		loginAttendee();
		run(new ManagePersonBusinessCardTask(act(), "21", "101", "107", keep));
		// The first share joins the success text and the points message with "@@".
		assertEquals("Business card shared successfully.@@Congratulations! You have earned 15 points for \"Networker\".", result);
		assertEquals(1, count("select count(*) from business_card_share where FKBusinessCardId = 21 and SenderId = 101 and ReceiverId = 107"));
		assertEquals("Accepted", Db.value("select Status from business_card_request where RequesterId = 107 and RequestedId = 101"));
		run(new ManagePersonBusinessCardTask(act(), "21", "101", "107", keep));
		// Sharing the same card again gives only the plain message, so the points are awarded
		// once.
		assertEquals("Business card shared successfully.", result);
	}

	@Test
	public void qrCodeSavedAnonymouslyOrForTheUser() throws Exception {
		UservaluesModel.clearLoginvalues(app());
		// With no login the code is saved under FKPersonId 0.
		run(new ManagePersonQRCodeTask(act(), "tel:5550101", "INSERT", "Phone"));
		assertEquals("Phone", Db.value("select Title from person_qrcode where FKPersonId = 0 and FKConferenceId = 1525 and QRCodeValue = 'tel:5550101'"));
		loginAttendee();
		String json = "{ \"Text\" : [ { \"Text\" : \"Booth 12\"}]}";
		run(new ManagePersonQRCodeTask(act(), json, "INSERT", "Text"));
		assertEquals("Text", Db.value("select Title from person_qrcode where FKPersonId = 101 and FKConferenceId = 1525 and QRCodeValue = ?", json));
	}

	@Test
	public void personalAgendaItemAdded() throws Exception {
		loginAttendee();
		// The server stores today's date, which is checked against current_date below.
		String day = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
		String ymd = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		run(new ManagePersonalAgendaTask(act(), "0", day, ymd + " 16:00:00.000", ymd + " 16:45:00.000", "Demo prep", "Hall A",
				"Charge the tablets", "insert", keep));
		assertEquals("Agenda item added successfully.", result);
		assertEquals(1, count("select count(*) from personal_agenda where FKPersonId = 101 and FKConferenceId = 1525 and Subject = 'Demo prep'"
				+ " and EventDate = current_date and formatdatetime(EndMoment, 'HH:mm') = '16:45' and Description = 'Charge the tablets'"));
	}

	@Test
	public void meetingDetailsWithTheUsersStatusAndInvitations() throws Exception {
		loginAttendee();
		MeetingBO[] got = { null };
		run(new Mobile_GetMeetingDetailsByIdTask(act(), "1", "Meeting", bo -> got[0] = bo));
		assertEquals("AR demo walkthrough", field(got[0], "subject"));
		assertEquals("Walk through the AR display demo.", field(got[0], "desc"));
		assertEquals("Grace Lin", field(got[0], "organizerName"));
		assertEquals("Pending", field(got[0], "status"));
		// The time slot holds start, dash and end on separate lines.
		assertEquals("2:00 PM\n-\n2:30 PM", field(got[0], "listTimeSlot"));
		List<?> invitations = (List<?>) field(got[0], "invitationsList");
		assertEquals(1, invitations.size());
		assertEquals("Alice Attendee", field(invitations.get(0), "participantName"));
	}

	@Test
	public void companyRemovedFromFavorites() throws Exception {
		loginAttendee();
		run(new RemoveCompanyProspectsTask(act(), "202", keep));
		assertEquals("Company removed from favorites.", result);
		assertEquals(0, count("select count(*) from company_favorite where FKPersonId = 101 and FKCompanyId = 202"));
		// Only company 202 is removed. The favorite for 201 stays.
		assertEquals(1, count("select count(*) from company_favorite where FKPersonId = 101 and FKCompanyId = 201"));
	}

	@Test
	public void participantRemovedFromMeeting() throws Exception {
		loginAttendee();
		run(new RemoveParticipantFromMeetingTask(act(), "13", keep));
		assertEquals("Participant removed from the meeting successfully.", toastText());
		assertEquals(toastText(), result);
		assertEquals(0, count("select count(*) from meeting_invitation where PKMeetingInvitationId = 13"));
		// Meeting 2 keeps its other two invitations.
		assertEquals(2, count("select count(*) from meeting_invitation where FKMeetingId = 2"));
	}

	@Test
	public void companyProfileRemovesFavoriteAndReopensOnlyWhenRemoved() throws Exception {
		loginAttendee();
		CompanyProfile_BO profile = new CompanyProfile_BO();
		profile.setPkCompanyId("202");
		CompnayProfile.details_Bo = new CompanyDetails_BO();
		CompnayProfile.details_Bo.setCompanyProfile_BO(profile);
		// removePros enables the remove action. A successful removal clears it and makes the
		// screen finish and start itself again.
		CompnayProfile.removePros = true;
		CompnayProfile c = open(CompnayProfile.class);
		c.findViewById(R.id.company_profile_remove).performClick();
		waitFor(() -> "Company removed from favorites.".equals(alertText()));
		clickOk();
		assertFalse(CompnayProfile.removePros);
		assertTrue(c.isFinishing());
		assertNotNull(started(CompnayProfile.class));
		assertEquals(0, count("select count(*) from company_favorite where FKPersonId = 101 and FKCompanyId = 202"));

		CompnayProfile.removePros = true;
		CompnayProfile again = open(CompnayProfile.class);
		again.findViewById(R.id.company_profile_remove).performClick();
		// The second removal finds no favorite, so the flag stays set and no new profile screen is
		// started.
		waitFor(() -> "Company is not in your favorites.".equals(alertText()));
		clickOk();
		assertTrue(CompnayProfile.removePros);
		assertFalse(again.isFinishing());
		assertNull(started(CompnayProfile.class));
	}

	@Test
	public void virtualMeetingRequestCancelled() throws Exception {
		loginAttendee();
		run(new RespondToVirtualMeetingRequestTask(act(), "15", keep));
		assertEquals("Meeting request cancelled successfully.", result);
		assertEquals("Cancelled", Db.value("select Status from meeting_invitation where PKMeetingInvitationId = 15"));
	}

	@Test
	public void presentationMailed() throws Exception {
		loginAttendee();
		Object id = Db.value("select Id from session_document where Title = 'Keynote slides'");
		run(new SendEmailPresentationTask(act(), String.valueOf(id)));
		assertEquals("The presentation has been sent to " + email() + ".", alertText());
		// The mail goes to the address stored for person 101, read fresh from the database.
		assertEquals(1, count("select count(*) from sent_email where FKPersonId = 101 and ToAddress = ? and Subject = 'Presentation: Keynote slides'", email()));
	}

	@Test
	public void notesOfOneTypeMailedWithoutACount() throws Exception {
		loginAttendee();
		// The empty second argument still sends both PEOPLE notes, one per body line, with no
		// SESSION notes mixed in.
		run(new SendNotesEmailTask(act(), "PEOPLE", ""));
		assertEquals("2 notes have been sent to " + email() + ".", alertText());
		String body = (String) Db.value("select Body from sent_email where FKPersonId = 101 and ToAddress = ? and Subject = 'My notes'", email());
		assertEquals(2, body.split("\n").length);
		assertFalse(body.contains("[SESSION]"));
	}

	@Test
	public void meetingReminderSent() throws Exception {
		loginAttendee();
		run(new SendReminderTask(act(), "2", "107", keep));
		assertEquals("Reminder sent successfully.", toastText());
		assertEquals(toastText(), result);
		// The reminder goes to person 107's invitation 13 on meeting 2 and raises its
		// ReminderCount to 1.
		assertEquals(1, count("select ReminderCount from meeting_invitation where PKMeetingInvitationId = 13"));
		assertEquals(1, count("select count(*) from sent_email where FKPersonId = 107 and Subject = 'Reminder: Booth layout review'"));
	}

	@Test
	public void beaconLeftLoggedThenOnlyThatLocalRowDeleted() throws Exception {
		loginAttendee();
		DatabaseHandler h = new DatabaseHandler(app(), null);
		SQLiteDatabase db = h.getWritableDatabase();
		// Two local rows differ only by track, so the final check shows the task deletes only
		// track 31's row.
		db.execSQL("insert into beacon_log (beacon_id, person_id, track_id) values ('B-100', '101', '31'), ('B-100', '101', '30')");
		// The handle is closed before the task runs, and a fresh readable one is opened
		// afterwards.
		db.close();
		run(new UpdateBeaconsLogTask(act(), "B-100", "101", "600", "31"));
		assertEquals(1, count("select count(*) from beacon_log where TrackId = 31 and Duration = '600' and LeftDate is not null"));
		db = h.getReadableDatabase();
		assertEquals("30", DatabaseUtils.stringForQuery(db, "select group_concat(track_id) from beacon_log", null));
		db.close();
	}

	@Test
	public void tokenStatusUpdated() throws Exception {
		loginAttendee();
		run(new UpdateTokenStatusTask(act(), "seed-token-101", "offline", "101", "1525"));
		assertEquals("offline", Db.value("select Status from push_token where TokenId = 'seed-token-101' and FKPersonId = 101"));
	}

	@Test
	public void imageUploadedAndItsServedUrlReturned() throws Exception {
		loginAttendee();
		byte[] img = image();
		run(new UploadImageAndGetAmazonPathTask(act(), ".png", img, keep));
		assertTrue(result, result.startsWith(EventPortalServer.base() + "/files/"));
		assertArrayEquals(img, bytes(result));
		assertEquals(1, count("select count(*) from uploaded_image where Url = ?", result));
	}

	@Test
	public void jamPhotoUploadedThenFeedOrGalleryOpened() throws Exception {
		loginAttendee();
		byte[] img = image();
		// After an upload to "jams" the task resets lastindex from 30 to 15 and starts the Jams
		// screen.
		Jams.lastindex = 30;
		run(new UploadJamPhotoTask(act(), "jams", ".jpg", img, Jams.thumbnail(img), "Our booth"));
		assertEquals("Photo uploaded successfully.", toastText());
		assertNotNull(started(Jams.class));
		assertEquals(15, Jams.lastindex);
		assertEquals("Congratulations! You have earned 20 points for \"Social butterfly\".", alertText());
		assertArrayEquals(img, bytes((String) Db.value("select ImageUrl from jam_photo where FKPersonId = 101 and Caption = 'Our booth'")));

		run(new UploadJamPhotoTask(act(), "gallery", ".jpg", img, Jams.thumbnail(img), "Gallery shot"));
		assertNotNull(started(ImageGridActivity.class));
		assertEquals(1, count("select count(*) from jam_photo where FKConferenceId = 1525 and Caption = 'Gallery shot'"));

		// Empty image bytes make the upload fail: an error toast is shown and no gallery start is
		// queued.
		run(new UploadJamPhotoTask(act(), "gallery", ".jpg", new byte[0], new byte[0], "Nothing"));
		assertEquals("Error while uploading image.", toastText());
		assertNull(started(ImageGridActivity.class));
	}

	@Test
	public void groupPhotoUploadedThenDiscussionReopened() throws Exception {
		loginAttendee();
		byte[] img = image();
		run(new UploadPhotoforGroupsDiscussionTask(act(), "1", ".jpg", img, Jams.thumbnail(img), "photo1.jpg", "Power strip"));
		assertEquals("Photo uploaded successfully.", alertText());
		GroupDiscussions.selectedPosition = 3;
		clickOk();
		// Pressing OK resets selectedPosition to 0 before the discussion screen is reopened.
		assertEquals(0, GroupDiscussions.selectedPosition);
		assertNotNull(started(GroupDiscussions.class));
		assertArrayEquals(img, bytes((String) Db.value("select ImageUrl from group_post where FKGroupId = 1 and FKPersonId = 101"
				+ " and Caption = 'Power strip' and FileName = 'photo1.jpg'")));
	}

	@Test
	public void myProfilePhotoUploadedAndShown() throws Exception {
		loginAttendee();
		PersonDetails_BO details = new PersonDetails_BO();
		details.setProfile_BO(new Profile_BO());
		PeopleDescription.details_BOs = details;
		PeopleDescription.userImage = null;
		HomeScreen.userPhoto = null;
		MyProfile p = open(MyProfile.class);
		p.findViewById(R.id.people_change_photo).performClick();
		byte[] img = image();
		// The picked image comes back under the "imgdata" extra, matched to the
		// ImageUploadActivity start that the change-photo click queued.
		shadowOf(p).receiveResult(started(ImageUploadActivity.class), Activity.RESULT_OK, new Intent().putExtra("imgdata", img));
		// The upload runs in the background, and completion shows up as PhotoGuid being set on the
		// profile.
		waitFor(() -> details.getProfile_BO().getPhotoGuid() != null);
		String url = (String) Db.value("select PhotoGuid from person where PKPersonId = 101");
		assertEquals(url, details.getProfile_BO().getPhotoGuid());
		assertEquals(url, UservaluesModel.getLoginUserValues().getUserImageUrl());
		assertEquals(url, new DatabaseHandler(app(), null).getLoginUserData().getAsString("UserImageUrl"));
		assertArrayEquals(img, bytes(url));
		assertNotNull(HomeScreen.userPhoto);
		// The same Bitmap object is shared by HomeScreen, PeopleDescription and the profile's
		// ImageView.
		assertSame(HomeScreen.userPhoto, PeopleDescription.userImage);
		assertSame(PeopleDescription.userImage, ((BitmapDrawable) ((ImageView) p.findViewById(R.id.people_photo)).getDrawable()).getBitmap());
	}

	/** Runs the task and checks that the user is told it failed. */
	static void toldFailed(AsyncTask<Void, Void, ?> task) throws Exception {
		// Toasts are cleared first, so a message from an earlier run cannot satisfy the check.
		ShadowToast.reset();
		run(task);
		assertEquals(app().getString(R.string.networkSlowMessage), toastText());
	}

	@Test
	public void meetingNoteAndCalendarChangesThatFailOnTheServerAreReported() throws Exception {
		loginAttendee();
		// Dropping these tables with cascade makes every server request that touches meetings,
		// notes or calendar events fail.
		Db.update("drop table meeting_invitation cascade");
		Db.update("drop table note cascade");
		Db.update("drop table mobile_calendar_event cascade");
		toldFailed(new InviteMorePeopleToMeetingTask(act(), "2", "105", keep));
		toldFailed(new RemoveParticipantFromMeetingTask(act(), "13", keep));
		toldFailed(new ManageNotesTask(act(), "people", "", "107", "Met Marco at booth 12", keep));
		toldFailed(new InsertEventsMobileCalendarTask(act(), "<Events><Event><Title>Keynote</Title></Event></Events>"));
	}
}
