/*
 * Keeps app data in a local SQLite database with four tables: the logged-in user's values as
 * name/value rows, notifications, links from the app's events to device-calendar event ids, and a
 * beacon log. Each public method gets the database from the helper, does one read or write, and
 * closes it before returning. Login values are written as a whole by insertLoginUserData and later
 * patched one name at a time; a patch only changes a row that already exists.
 */
package com.alrira.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "alrira.db";
	/**
	 * Raising this makes onUpgrade drop and recreate every table, erasing all stored rows.
	 */
	private static final int DATABASE_VERSION = 1;

	// The logged-in user's values, one row per value
	private static final String TABLE_LOGIN = "login_values";
	private static final String TABLE_NOTIFICATIONS = "notifications";
	// Device-calendar event ids of the app's events (meetings, sessions)
	private static final String TABLE_DEVICE_CALENDAR = "device_calendar";
	private static final String TABLE_BEACON_LOG = "beacon_log";

	public DatabaseHandler(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// name is the primary key, so each login value appears at most once.
		db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (name TEXT PRIMARY KEY, value TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_NOTIFICATIONS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
		db.execSQL("CREATE TABLE " + TABLE_DEVICE_CALENDAR + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " calendar_event_id TEXT, event_id TEXT, conference_id TEXT, type TEXT, extra TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_BEACON_LOG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " beacon_id TEXT, person_id TEXT, track_id TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrade keeps no data: all four tables are dropped and rebuilt empty by onCreate.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE_CALENDAR);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BEACON_LOG);
		onCreate(db);
	}

	/**
	 * Replaces the stored login values with the given name/value pairs.
	 */
	public void insertLoginUserData(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		// The delete and the inserts share one transaction: if anything throws before
		// setTransactionSuccessful, endTransaction rolls back and the previous values stay.
		db.beginTransaction();
		try {
			db.delete(TABLE_LOGIN, null, null);
			// Each key becomes its own row; for example {UserId=7, SplashURL=x} yields two rows,
			// UserId with 7 and SplashURL with x, and non-string values are stored as their
			// getAsString text.
			for (String name : values.keySet()) {
				ContentValues row = new ContentValues();
				row.put("name", name);
				row.put("value", values.getAsString(name));
				db.insert(TABLE_LOGIN, null, row);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * The stored login values by name, or null when none are stored.
	 */
	public ContentValues getLoginUserData() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_LOGIN, new String[] { "name", "value" }, null, null, null, null, null);
		ContentValues values = new ContentValues();
		while (cursor.moveToNext())
			values.put(cursor.getString(0), cursor.getString(1));
		cursor.close();
		db.close();
		// An empty table gives null rather than an empty ContentValues, so callers must check for
		// null.
		return values.size() > 0 ? values : null;
	}

	public void deleteLoginUserData() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_LOGIN, null, null);
		db.close();
	}

	public void updateSpashUrl(String url) {
		// Changes only an existing row named SplashURL; if that row is missing, nothing is stored.
		updateLoginValue("SplashURL", url);
	}

	public void updateUserImageUrl(String url) {
		updateLoginValue("UserImageUrl", url);
	}

	/**
	 * Stores the server's date-time for the given user, if that user's values are the stored ones.
	 */
	public void updateServerDateTimeInDB(String dateTime, String userId, String conferenceId) {
		SQLiteDatabase db = getWritableDatabase();
		// Updates the ServerDateTime row only when the stored UserId and FkConferenceId equal the
		// arguments. If either row is missing, its subquery yields NULL, the comparison is not
		// true and nothing changes; a missing ServerDateTime row also leaves the table untouched.
		db.execSQL("UPDATE " + TABLE_LOGIN + " SET value = ? WHERE name = 'ServerDateTime'"
				+ " AND (SELECT value FROM " + TABLE_LOGIN + " WHERE name = 'UserId') = ?"
				+ " AND (SELECT value FROM " + TABLE_LOGIN + " WHERE name = 'FkConferenceId') = ?",
				new Object[] { dateTime, userId, conferenceId });
		db.close();
	}

	private void updateLoginValue(String name, String value) {
		ContentValues row = new ContentValues();
		row.put("value", value);
		SQLiteDatabase db = getWritableDatabase();
		// update only touches an existing row: if no row has this name, zero rows change and
		// nothing is inserted.
		db.update(TABLE_LOGIN, row, "name = ?", new String[] { name });
		db.close();
	}

	public void deleteNotifData() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NOTIFICATIONS, null, null);
		db.close();
	}

	/**
	 * The device-calendar event id stored for the app's event, or "" when none is stored.
	 */
	public String getCalendarIdByEventId(String eventId, String type, String conferenceId, String extra) {
		SQLiteDatabase db = getReadableDatabase();
		// Sorting by _id descending makes the most recently inserted match win when several rows
		// share these keys.
		Cursor cursor = db.query(TABLE_DEVICE_CALENDAR, new String[] { "calendar_event_id" },
				"event_id = ? AND type = ? AND conference_id = ? AND extra = ?",
				new String[] { eventId, type, conferenceId, extra }, null, null, "_id DESC");
		String calendarId = "";
		// A missing row and a NULL calendar_event_id both leave the empty-string result.
		if (cursor.moveToFirst() && cursor.getString(0) != null)
			calendarId = cursor.getString(0);
		cursor.close();
		db.close();
		return calendarId;
	}

	public long insertDeviceCalendar(String calendarEventId, String eventId, String conferenceId, String type, String extra) {
		ContentValues row = new ContentValues();
		row.put("calendar_event_id", calendarEventId);
		row.put("event_id", eventId);
		row.put("conference_id", conferenceId);
		row.put("type", type);
		row.put("extra", extra);
		SQLiteDatabase db = getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert failed, and that value
		// is passed back unchanged.
		long id = db.insert(TABLE_DEVICE_CALENDAR, null, row);
		db.close();
		return id;
	}

	public int updateDeviceCalendarByEventId(String calendarEventId, String eventId, String type, String conferenceId) {
		ContentValues row = new ContentValues();
		row.put("calendar_event_id", calendarEventId);
		SQLiteDatabase db = getWritableDatabase();
		// Matches on event, type and conference but not extra, so every row for that event is
		// repointed; the result counts the rows changed, 0 when none match.
		int rows = db.update(TABLE_DEVICE_CALENDAR, row, "event_id = ? AND type = ? AND conference_id = ?",
				new String[] { eventId, type, conferenceId });
		db.close();
		return rows;
	}

	public void deleteBeaconLog(String beaconId, String personId, String trackId) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_BEACON_LOG, "beacon_id = ? AND person_id = ? AND track_id = ?",
				new String[] { beaconId, personId, trackId });
		db.close();
	}
}
