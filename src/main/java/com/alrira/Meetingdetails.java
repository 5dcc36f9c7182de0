package com.alrira;

/**
 * Holds the meeting's calendar state that AddOrRemoveReminder hands back.
 */
public class Meetingdetails {
	public static String calendarId;
	public static boolean isReminderAdded;
}
