/*
 * Robolectric tests of the reminder screen for seed session 305. Each test either sets the
 * screen's static inputs through start or reaches it through AgendaDetails, then picks a lead time
 * or answers the remove prompt. It then checks the result code, the toast, the events and
 * reminders rows in TestCalendarProvider and the event id that DatabaseHandler keeps per session
 * and type. The @Before step registers the provider and grants calendar permissions before calling
 * loginAttendee, so every test starts with both in place. The helpers share state only through
 * AddOrRemoveReminder's statics and the provider's db.
 */
package com.alrira;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.Button;
import android.widget.ListView;

import com.alrira.asynctask.GetSessionDetailsByIdTask;
import com.alrira.db.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import alrira.com.seea.R;

public class AddOrRemoveReminderTest extends ScreenTestSupport {

	@Before
	public void calendar() throws Exception {
		// Registering the provider under CalendarContract.AUTHORITY sends the screen's calendar
		// queries to the test provider, whose db the assertions then read directly.
		Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
		// Both permissions are granted up front, so the screen writes to the calendar without
		// stopping for a runtime permission request.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
		loginAttendee();
	}

	/** Tomorrow at 16:00, when seed session 305 starts. */
	static Calendar tomorrow4pm() {
		// Zeroing the seconds and milliseconds makes repeated calls return the same instant, which
		// the dtstart and dtend comparisons rely on.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 16);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** Opens AddOrRemoveReminder for session 305 with the statics its callers set. */
	static AddOrRemoveReminder start(String calendarId, String type, String comingFrom) {
		AddOrRemoveReminder.mSubject = "Closing Remarks";
		AddOrRemoveReminder.mLocation = "Main Hall A";
		AddOrRemoveReminder.mDesc = "Wrap-up";
		// The date is passed as MM/dd/yyyy text, separately from the time range, and the first
		// test expects the event to end 3600000 ms (one hour) after the start.
		AddOrRemoveReminder.mDate = new SimpleDateFormat("MM/dd/yyyy").format(tomorrow4pm().getTime());
		AddOrRemoveReminder.mTime = "4:00 PM-5:00 PM";
		AddOrRemoveReminder.mId = "305";
		AddOrRemoveReminder.type = type;
		AddOrRemoveReminder.comingFrom = comingFrom;
		AddOrRemoveReminder.calendarId = calendarId;
		AddOrRemoveReminder.isReminderAdded = false;
		return open(AddOrRemoveReminder.class);
	}

	/** Picks a row of the reminder list ("5 minutes before" .. "2 hours before"). */
	static void pick(int pos) {
		// The list is in the latest dialog, and pos is passed as both position and id. The asserts
		// show row 0 is 5 minutes, row 5 is 60 minutes and row 6 is 120 minutes.
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		lv.performItemClick(null, pos, pos);
	}

	static AddOrRemoveReminder clickReminder(AgendaDetails details) {
		details.findViewById(R.id.agenda_details_reminder).performClick();
		// The screen is built from the intent AgendaDetails started for a result, so it gets the
		// same extras.
		Intent i = shadowOf(details).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(AddOrRemoveReminder.class, i).setup().get();
	}

	static String stored(String type) {
		// Returns the calendar event id stored for session 305 of this type in conference 1525;
		// the third test expects "" when nothing was stored.
		return new DatabaseHandler(app(), null).getCalendarIdByEventId("305", type, "1525", "");
	}

	static long event(String title) {
		// Inserts a bare event in calendar 1 straight into the provider's db and returns its row
		// id, which a test can then record as the stored event.
		ContentValues v = new ContentValues();
		v.put("calendar_id", 1);
		v.put("title", title);
		return TestCalendarProvider.db.insert("events", null, v);
	}

	@Test
	public void addsThenRemovesSessionReminderFromAgendaDetails() throws Exception {
		// Runs the session fetch with a plain host activity, so AgendaDetails is started the way
		// the app starts it, and opens it once that start has been seen.
		new GetSessionDetailsByIdTask(Robolectric.buildActivity(Activity.class).setup().get(), "305", false).execute();
		waitFor(() -> AgendaDetails.class.getName().equals(nextStarted()));
		AgendaDetails details = open(AgendaDetails.class);
		Button button = (Button) details.findViewById(R.id.agenda_details_reminder);
		assertEquals("Add Reminder", button.getText().toString());

		AddOrRemoveReminder r = clickReminder(details);
		pick(5);
		assertEquals("Reminder Added successfully.", toastText());
		assertEquals(RESULT_OK, shadowOf(r).getResultCode());
		assertTrue(r.isFinishing());
		String id = stored("Agenda");
		assertEquals(1, TestCalendarProvider.count("events", "_id = ? and title = 'Closing Remarks' and dtstart = ? and dtend = ?",
				id, "" + tomorrow4pm().getTimeInMillis(), "" + (tomorrow4pm().getTimeInMillis() + 3600000)));
		assertEquals(1, TestCalendarProvider.count("reminders", "event_id = ? and minutes = 60", id));
		// Robolectric does not pass results between activities, so the OK result is delivered to
		// AgendaDetails by hand; only then does the label flip.
		shadowOf(details).receiveResult(new Intent(details, AddOrRemoveReminder.class), RESULT_OK, null);
		assertEquals("Remove Reminder", button.getText().toString());

		AddOrRemoveReminder r2 = clickReminder(details);
		// With a reminder stored, the same button asks to remove it instead of listing lead times.
		assertEquals("Do you want remove the Reminder from device calendar?", alertText());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> r2.isFinishing());
		assertEquals("Reminder deleted successfully.", toastText());
		assertEquals(RESULT_OK, shadowOf(r2).getResultCode());
		assertEquals(0, TestCalendarProvider.count("reminders", null));
		shadowOf(details).receiveResult(new Intent(details, AddOrRemoveReminder.class), RESULT_OK, null);
		assertEquals("Add Reminder", button.getText().toString());
	}

	@Test
	public void storedEventGetsTheReminderOrIsReplacedWhenGone() throws Exception {
		// The event already exists and is recorded as stored, so row 0 adds a 5-minute reminder to
		// it and the event count stays at 1.
		String ev = "" + event("Closing Remarks");
		new DatabaseHandler(app(), null).insertDeviceCalendar(ev, "305", "1525", "Agenda", "");
		AddOrRemoveReminder r = start(ev, "Agenda", "agendadetails");
		pick(0);
		assertEquals(RESULT_OK, shadowOf(r).getResultCode());
		assertEquals(1, TestCalendarProvider.count("events", null));
		assertEquals(1, TestCalendarProvider.count("reminders", "event_id = ? and minutes = 5", ev));

		// With every event deleted, the stored id no longer exists. Picking row 6 creates a new
		// event with a 120-minute reminder, and device_calendar still holds exactly one row.
		TestCalendarProvider.db.delete("events", null, null);
		r = start("", "Agenda", "agendadetails");
		pick(6);
		assertEquals("Reminder Added successfully.", toastText());
		assertEquals(RESULT_OK, shadowOf(r).getResultCode());
		String ev2 = stored("Agenda");
		assertNotEquals(ev, ev2);
		assertEquals(1, TestCalendarProvider.count("reminders", "event_id = ? and minutes = 120", ev2));
		assertEquals(1, android.database.DatabaseUtils.queryNumEntries(new DatabaseHandler(app(), null).getReadableDatabase(),
				"device_calendar"));
	}

	@Test
	public void nothingStoredWithoutCalendarAndMeetingReminderKeptOnNo() throws Exception {
		// With no calendar rows, the screen finishes cancelled and stores neither an event nor an
		// id.
		TestCalendarProvider.db.delete("calendars", null, null);
		AddOrRemoveReminder r = start("", "Agenda", "agendadetails");
		pick(1);
		assertTrue(r.isFinishing());
		assertEquals(RESULT_CANCELED, shadowOf(r).getResultCode());
		assertEquals(0, TestCalendarProvider.count("events", null));
		assertEquals("", stored("Agenda"));

		String ev = "" + event("Meeting");
		// A Meeting event with a 15-minute reminder and a stored mapping; calendarId "0" together
		// with type Meeting brings up the remove prompt.
		TestCalendarProvider.db.execSQL("insert into reminders (event_id, minutes) values (?, 15)", new Object[] { ev });
		new DatabaseHandler(app(), null).insertDeviceCalendar(ev, "305", "1525", "Meeting", "");
		AddOrRemoveReminder r2 = start("0", "Meeting", "meetingdetails");
		assertEquals("Do you want remove the Reminder from device calendar?", alertText());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> r2.isFinishing());
		assertEquals(RESULT_CANCELED, shadowOf(r2).getResultCode());
		assertEquals(1, TestCalendarProvider.count("reminders", null));
		assertEquals(ev, Meetingdetails.calendarId);
		assertTrue(Meetingdetails.isReminderAdded);
	}
}
