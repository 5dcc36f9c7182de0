/*
 * Drives the personal-agenda editing screen through Robolectric after logging in as attendee 101.
 * Each test opens the schedule list and starts the editing screen from its add button or a row's
 * edit button. It then picks a date from the availabledates spinner, sets times through
 * TimePickerDialogs and presses add. Outcomes are read from the toast or alert text, from the next
 * started activity, and from the personal_agenda row that savedRow reads back through Db. The
 * helpers depend on order: openFrom reads the intent the list just recorded, and pickDate waits
 * for the screen's selected_date to follow the spinner.
 */
package com.alrira;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import eventportal.Db;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import alrira.com.seea.R;

public class ManagePersonalAgendaTest extends ScreenTestSupport {

	/** Opens the screen AgendaMySchedules started and waits for the conference dates. */
	static ManagePersonalAgenda openFrom(AgendaMySchedules list) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each click that starts the
		// screen can be matched by only one openFrom call.
		Intent i = shadowOf(list).getNextStartedActivity();
		assertEquals(ManagePersonalAgenda.class.getName(), i.getComponent().getClassName());
		// The recorded intent is reused so the new screen receives whatever extras the list put on
		// it.
		ManagePersonalAgenda a = Robolectric.buildActivity(ManagePersonalAgenda.class, i).setup().get();
		// The date adapter may not be set yet when setup() returns. waitFor gives up after 1200
		// tries spaced 25 ms apart, so about 30 seconds plus looper time.
		waitFor(() -> a.availabledates.getAdapter() != null);
		return a;
	}

	static AgendaMySchedules mySchedules() throws Exception {
		AgendaMySchedules list = open(AgendaMySchedules.class);
		ListView lv = (ListView) list.findViewById(R.id.my_schedules_list);
		// The seed gives attendee 101 two agenda items. Waiting for exactly 2 rows means the list
		// has loaded before its buttons or row views are used.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		return list;
	}

	static void pickDate(ManagePersonalAgenda a, int pos) throws Exception {
		a.availabledates.setSelection(pos);
		// setSelection only requests the change, and the screen's listener runs when the main
		// looper idles. Matching selected_date with the item at pos shows that the listener has
		// run.
		waitFor(() -> a.availabledates.getItemAtPosition(pos).equals(a.selected_date));
	}

	/** Clicks the time field and sets the time through its TimePickerDialog. */
	static void setTime(ManagePersonalAgenda a, int field, int hour, int minute) {
		a.findViewById(field).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		// updateTime only moves the picker. Sending BUTTON_POSITIVE runs the dialog's time-set
		// callback, as pressing OK would, so the screen's field gets filled.
		d.onClick(d, DialogInterface.BUTTON_POSITIVE);
	}

	static String text(ManagePersonalAgenda a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	static String savedRow(int id) throws Exception {
		// Joins the row into one comparable string of the form "MM/dd/yyyy 13:05-14:30 Subject /
		// Location". The FKPersonId filter makes a row of another user with the same id read as
		// null.
		return (String) Db.value("select formatdatetime(StartMoment, 'MM/dd/yyyy HH:mm') || '-' || formatdatetime(EndMoment, 'HH:mm')"
				+ " || ' ' || Subject || ' / ' || Location from personal_agenda where PKPersonalAgendaId = ? and FKPersonId = 101", id);
	}

	@Test
	public void addsItemThroughDatesAndTimePickers() throws Exception {
		loginAttendee();
		AgendaMySchedules list = mySchedules();
		list.findViewById(R.id.my_schedules_add).performClick();
		ManagePersonalAgenda a = openFrom(list);
		assertEquals(4, a.availabledates.getAdapter().getCount());
		pickDate(a, 2);
		// The date is read back from the screen, so the check at the end holds whichever
		// conference dates the seed offers.
		String day = (String) a.selected_date;
		setTime(a, R.id.starttime, 13, 5);
		setTime(a, R.id.endtime, 14, 30);
		// Times are shown in 12-hour form with a zero-padded hour: 13:05 becomes 01:05 PM. The
		// edit path shows its loaded time unpadded, as "3:00 PM".
		assertEquals("01:05 PM", text(a, R.id.starttime));
		assertEquals("02:30 PM", text(a, R.id.endtime));
		((EditText) a.findViewById(R.id.subject)).setText("Lunch with Beta");
		((EditText) a.findViewById(R.id.location)).setText("Cafe");
		a.findViewById(R.id.add).performClick();
		waitFor(() -> "Agenda item added successfully.".equals(alertText()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Pressing the alert's OK finishes the screen and returns to the schedule list, which is
		// checked next.
		waitFor(() -> a.isFinishing());
		assertEquals(AgendaMySchedules.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The new row is expected under id 1000, so this relies on the seed's id sequence handing
		// out 1000 next.
		assertEquals(day + " 13:05-14:30 Lunch with Beta / Cafe", savedRow(1000));
	}

	@Test
	public void updatesItemFromItsEditButton() throws Exception {
		loginAttendee();
		AgendaMySchedules list = mySchedules();
		ListView lv = (ListView) list.findViewById(R.id.my_schedules_list);
		// getView builds row 0 on its own, so its edit button can be clicked without any layout or
		// scrolling of the ListView.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.my_schedules_row_edit).performClick();
		ManagePersonalAgenda a = openFrom(list);
		// The edit path is done loading once selected_date equals the static
		// ManagePersonalAgenda.date.
		waitFor(() -> ManagePersonalAgenda.date.equals(a.selected_date));
		assertEquals("Coffee with the Beta team", text(a, R.id.subject));
		assertEquals("3:00 PM", text(a, R.id.starttime));
		setTime(a, R.id.endtime, 16, 15);
		a.findViewById(R.id.add).performClick();
		waitFor(() -> "Agenda item updated successfully.".equals(alertText()));
		// Only the end time changed, so start 15:00, subject and location must be kept from row 1.
		assertEquals(ManagePersonalAgenda.date + " 15:00-16:15 Coffee with the Beta team / Cafe, Hall B", savedRow(1));
	}

	@Test
	public void refusesMissingDateTimesOrSubjectAndStartAfterEnd() throws Exception {
		loginAttendee();
		AgendaMySchedules list = mySchedules();
		list.findViewById(R.id.my_schedules_add).performClick();
		ManagePersonalAgenda a = openFrom(list);
		// With this selection no date counts as chosen: both the start-time click and add answer
		// with toasts instead of opening a picker.
		pickDate(a, 4);
		a.findViewById(R.id.starttime).performClick();
		assertEquals("Please select date", toastText());
		a.findViewById(R.id.add).performClick();
		assertEquals("Please select the date.", toastText());
		pickDate(a, 1);
		// The checks run in a fixed order: date, start time, end time, then subject. Each press of
		// add reports the first one still missing.
		a.findViewById(R.id.add).performClick();
		assertEquals("Please select the start time.", toastText());
		setTime(a, R.id.starttime, 10, 0);
		a.findViewById(R.id.add).performClick();
		assertEquals("Please select the end time.", toastText());
		setTime(a, R.id.endtime, 11, 0);
		setTime(a, R.id.starttime, 12, 0);
		// A start later than the end (12:00 against 11:00) is refused as soon as it is picked, and
		// the field keeps 10:00 AM.
		assertEquals("Start time must be less than end time.", alertText());
		assertEquals("10:00 AM", text(a, R.id.starttime));
		ShadowDialog.getLatestDialog().dismiss();
		a.findViewById(R.id.add).performClick();
		assertEquals("Start time must be less than end time.", alertText());
		setTime(a, R.id.endtime, 13, 0);
		a.findViewById(R.id.add).performClick();
		// With end 13:00 the time check passes, so the remaining failure is the empty subject.
		assertEquals("Please enter subject.", toastText());
		// The total row count is still 2, so none of the refused attempts wrote to
		// personal_agenda.
		assertEquals(2L, ((Number) Db.value("select count(*) from personal_agenda")).longValue());
	}
}
