package com.alrira;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrira.bo.AppSettings_Bo;
import com.alrira.bo.Agenda_BO;
import com.alrira.db.DatabaseHandler;
import com.alrira.model.UservaluesModel;
import com.alrira.utils.CalendarUtils;
import com.alrira.utils.Utils;
import com.twitter.android.Twitt_Sharing;

import alrira.com.seea.R;

/**
 * Shows a session (agenda_BO, loaded by GetSessionDetailsByIdTask): title, date and time,
 * location, track, speakers and moderators. "Add Reminder" puts it in the device calendar through
 * AddOrRemoveReminder, and "Share on Twitter" posts it through Twitt_Sharing.
 */
public class AgendaDetails extends Activity {

	/**
	 * The screen that opened the session; callers compare it with equalsIgnoreCase, so it is never
	 * null.
	 */
	public static String cmgfrm = "";
	public static int sideListSelectedPosition;
	public static boolean isAnotherActivityCalled;
	public static Agenda_BO agenda_BO;

	/**
	 * The type under which this screen's calendar events are recorded in the local database.
	 */
	static final String REMINDER_TYPE = "Agenda";

	private static final int REMINDER_REQUEST = 2828;
	private static final int MY_PERMISSIONS_REQUEST_CALENDAR = 1313;

	private Button reminder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agenda_details);

		((TextView) findViewById(R.id.agenda_details_header)).setText("Session Details");
		findViewById(R.id.agenda_details_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (agenda_BO == null) {
			return;
		}
		setField(R.id.agenda_details_title, "", agenda_BO.getTitle());
		setField(R.id.agenda_details_date, "", agenda_BO.getFormatedDate());
		setField(R.id.agenda_details_time, "", agenda_BO.getTime());
		setField(R.id.agenda_details_location, "Location: ", agenda_BO.getLocation());
		setField(R.id.agenda_details_track, "Track: ", agenda_BO.getTrackName());
		setField(R.id.agenda_details_speaker, "Speakers: ", agenda_BO.getSpeaker());
		setField(R.id.agenda_details_moderator, "Moderators: ", agenda_BO.getModerator());
		setField(R.id.agenda_details_summary, "", agenda_BO.getSummary());

		reminder = (Button) findViewById(R.id.agenda_details_reminder);
		if (hasCalendarPermission()) {
			loadCalendarId();
			setReminderLabel(AddOrRemoveReminder.isReminderAdded);
		}
		reminder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasCalendarPermission()) {
					startReminder();
				} else {
					ActivityCompat.requestPermissions(AgendaDetails.this, new String[] {
							Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR },
							MY_PERMISSIONS_REQUEST_CALENDAR);
				}
			}
		});

		findViewById(R.id.agenda_details_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkCheck.CheckNetwork(getApplicationContext())) {
					new Twitt_Sharing(AgendaDetails.this).shareToTwitter(shareText());
				} else {
					Utils.showNetworkOfFAlert(AgendaDetails.this);
				}
			}
		});
	}

	private boolean hasCalendarPermission() {
		return ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Finds this session's event in the device calendar from the local record, sets
	 * AddOrRemoveReminder.calendarId ("" when there is no event) and isReminderAdded to match.
	 */
	private void loadCalendarId() {
		String calendarId = new DatabaseHandler(getApplicationContext(), null).getCalendarIdByEventId(
				agenda_BO.getPkNewsAndEventsId(), REMINDER_TYPE,
				UservaluesModel.getLoginUserValues().getFkConferenceId(), "");
		boolean added = false;
		if (calendarId == null || calendarId.trim().length() == 0 || calendarId.trim().equals("0")) {
			calendarId = "";
		} else {
			ContentResolver resolver = getContentResolver();
			if (CalendarUtils.getAllEventIdsFromCalendar(resolver).contains(calendarId)) {
				added = CalendarUtils.getCalendarEventReminders(resolver, calendarId).size() > 0;
			} else {
				// The event was deleted from the device calendar, so a new one is made.
				calendarId = "";
			}
		}
		AddOrRemoveReminder.calendarId = calendarId;
		AddOrRemoveReminder.isReminderAdded = added;
	}

	/**
	 * Hands the session to AddOrRemoveReminder, which asks for the reminder time (or whether to
	 * remove the reminder) and answers RESULT_OK when the calendar changed.
	 */
	private void startReminder() {
		loadCalendarId();
		AddOrRemoveReminder.mSubject = agenda_BO.getTitle();
		AddOrRemoveReminder.mLocation = agenda_BO.getLocation();
		AddOrRemoveReminder.mDesc = agenda_BO.getSummary();
		// AddOrRemoveReminder reads the date as MM/dd/yyyy and the time as "start-end".
		AddOrRemoveReminder.mDate = agenda_BO.getDate();
		AddOrRemoveReminder.mTime = agenda_BO.getStartTime() + "-" + agenda_BO.getEndTime();
		AddOrRemoveReminder.mId = agenda_BO.getPkNewsAndEventsId();
		AddOrRemoveReminder.type = REMINDER_TYPE;
		AddOrRemoveReminder.comingFrom = "agendadetails";
		startActivityForResult(new Intent(this, AddOrRemoveReminder.class), REMINDER_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REMINDER_REQUEST && resultCode == RESULT_OK) {
			setReminderLabel(AddOrRemoveReminder.isReminderAdded);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == MY_PERMISSIONS_REQUEST_CALENDAR && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startReminder();
		}
	}

	private void setReminderLabel(boolean added) {
		reminder.setText(added ? "Remove Reminder" : "Add Reminder");
	}

	/**
	 * The session's title, date, time and location, followed by the conference's sharing hashtags.
	 */
	private String shareText() {
		String text = agenda_BO.getTitle();
		if (agenda_BO.getFormatedDate() != null && agenda_BO.getFormatedDate().trim().length() > 0) {
			text += ", " + agenda_BO.getFormatedDate().trim();
		}
		if (agenda_BO.getTime() != null && agenda_BO.getTime().trim().length() > 0) {
			text += " " + agenda_BO.getTime().trim();
		}
		if (agenda_BO.getLocation() != null && agenda_BO.getLocation().trim().length() > 0) {
			text += " at " + agenda_BO.getLocation().trim();
		}
		AppSettings_Bo settings = UservaluesModel.getLoginUserValues().getAppSettings();
		if (settings != null && settings.getHashTagsForSharing() != null
				&& settings.getHashTagsForSharing().trim().length() > 0) {
			text += " " + settings.getHashTagsForSharing().trim();
		}
		return text;
	}

	/**
	 * Shows the label and value, or hides the view when the value is blank.
	 */
	private void setField(int id, String label, String value) {
		TextView view = (TextView) findViewById(id);
		if (value != null && value.trim().length() > 0) {
			view.setText(label + value.trim());
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
}
