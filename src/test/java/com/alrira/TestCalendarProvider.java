/*
 * A ContentProvider that keeps calendars, events and reminders in an in-memory SQLite database
 * with one calendar, id 1. Each uri's first path segment names the table, and an optional trailing
 * id limits query, update and delete to that row. Inserts return the uri with the new row id
 * appended. The database sits in a static field, so count and every provider method work on
 * whichever database the last onCreate made.
 */
package com.alrira;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The device calendar in tests: calendars, events and reminders in an in-memory database, with one calendar. */
public class TestCalendarProvider extends ContentProvider {

	public static SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// create(null) opens a fresh in-memory database with no cursor factory. A later onCreate
		// replaces it, so earlier events are no longer reachable through db.
		db = SQLiteDatabase.create(null);
		db.execSQL("create table calendars (_id integer primary key, name text)");
		db.execSQL("create table events (_id integer primary key autoincrement, calendar_id integer, title text, description text,"
				+ " eventLocation text, dtstart integer, dtend integer, eventTimezone text, deleted integer default 0)");
		db.execSQL("create table reminders (_id integer primary key, event_id integer, minutes integer, method integer)");
		db.execSQL("insert into calendars (_id, name) values (1, 'Device')");
		return true;
	}

	/** Table of the uri's first path segment; a trailing id narrows the selection to that row. */
	private static String where(Uri uri, String selection) {
		// For example, .../events has one segment and the selection passes through unchanged.
		// .../events/5 adds "_id = 5", giving "(title = ?) and _id = 5". The parentheses stop an
		// "or" in the selection from escaping the id condition.
		if (uri.getPathSegments().size() < 2)
			return selection;
		String id = "_id = " + ContentUris.parseId(uri);
		return selection == null ? id : "(" + selection + ") and " + id;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db.query(uri.getPathSegments().get(0), projection, where(uri, selection), args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(uri.getPathSegments().get(0), null, values);
		// SQLiteDatabase.insert returns -1 on failure, which becomes a null uri instead of an id
		// of -1.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(uri.getPathSegments().get(0), where(uri, selection), args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(uri.getPathSegments().get(0), values, where(uri, selection), args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** Count of rows of a table (calendars, events, reminders) matching the condition. */
	public static long count(String table, String condition, String... args) {
		// A null condition counts every row of the table.
		return android.database.DatabaseUtils.queryNumEntries(db, table, condition, args);
	}
}
