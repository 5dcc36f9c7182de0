package com.alrira.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device-calendar work through the calendar provider.
 */
public class CalendarUtils {

	/**
	 * Inserts an event into the device's first calendar. Returns the new event's id, or 0 when
	 * there is no calendar or the insert fails.
	 */
	public static long pushAppointmentsToCalender(ContentResolver cr, String title, String description,
			String location, long startMillis, long endMillis) {
		try {
			long calendarId = 0;
			Cursor cursor = cr.query(CalendarContract.Calendars.CONTENT_URI,
					new String[] { CalendarContract.Calendars._ID }, null, null, CalendarContract.Calendars._ID);
			if (cursor != null) {
				if (cursor.moveToFirst())
					calendarId = cursor.getLong(0);
				cursor.close();
			}
			if (calendarId <= 0)
				return 0;

			ContentValues event = new ContentValues();
			event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
			event.put(CalendarContract.Events.TITLE, title);
			event.put(CalendarContract.Events.DESCRIPTION, description);
			event.put(CalendarContract.Events.EVENT_LOCATION, location);
			event.put(CalendarContract.Events.DTSTART, startMillis);
			event.put(CalendarContract.Events.DTEND, endMillis);
			event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, event);
			return uri != null ? ContentUris.parseId(uri) : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * The ids of the events in the device calendars that are not deleted.
	 */
	public static ArrayList<String> getAllEventIdsFromCalendar(ContentResolver cr) {
		ArrayList<String> ids = new ArrayList<String>();
		Cursor cursor = cr.query(CalendarContract.Events.CONTENT_URI, new String[] { CalendarContract.Events._ID },
				CalendarContract.Events.DELETED + " = 0", null, null);
		if (cursor != null) {
			while (cursor.moveToNext())
				ids.add(cursor.getString(0));
			cursor.close();
		}
		return ids;
	}

	/**
	 * The event's reminders, as their minutes before the event.
	 */
	public static ArrayList<String> getCalendarEventReminders(ContentResolver cr, String eventId) {
		ArrayList<String> reminders = new ArrayList<String>();
		Cursor cursor = cr.query(CalendarContract.Reminders.CONTENT_URI,
				new String[] { CalendarContract.Reminders.MINUTES }, CalendarContract.Reminders.EVENT_ID + " = ?",
				new String[] { eventId }, null);
		if (cursor != null) {
			while (cursor.moveToNext())
				reminders.add(cursor.getString(0));
			cursor.close();
		}
		return reminders;
	}

	public static int deleteAllReminderOfEvent(ContentResolver cr, String eventId) {
		return cr.delete(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID + " = ?",
				new String[] { eventId });
	}

	/**
	 * Adds an alert reminder to the event. reminderText is like "5 minutes before" or
	 * "2 hours before".
	 */
	public static boolean addReminder(ContentResolver cr, String reminderText, String eventId) {
		try {
			int minutes = Integer.parseInt(reminderText.trim().split(" ")[0]);
			if (reminderText.contains("hour"))
				minutes *= 60;

			ContentValues reminder = new ContentValues();
			reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventId));
			reminder.put(CalendarContract.Reminders.MINUTES, minutes);
			reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			return cr.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The given day at the given time of day, such as "10:00 AM".
	 */
	public static Date AFterAddingTheTime(Date day, String time) throws ParseException {
		Calendar timeOfDay = Calendar.getInstance();
		timeOfDay.setTime(new SimpleDateFormat("h:mm a", Locale.US).parse(time.trim()));

		Calendar result = Calendar.getInstance();
		result.setTime(day);
		result.set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY));
		result.set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE));
		result.set(Calendar.SECOND, 0);
		result.set(Calendar.MILLISECOND, 0);
		return result.getTime();
	}
}
