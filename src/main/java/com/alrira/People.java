package com.alrira;

import java.util.ArrayList;

/**
 * Holds the people lists (names, ids, the attendee filter and the interests) for the session.
 * Logging out clears them.
 */
public class People {

	public static ArrayList<String> mPName = new ArrayList<String>();
	public static ArrayList<String> mPId = new ArrayList<String>();
	public static ArrayList<String> mFilterAttendeeName = new ArrayList<String>();
	public static ArrayList<String> mFilterAttendeeId = new ArrayList<String>();
	public static ArrayList<String> mInterests_names = new ArrayList<String>();
	public static ArrayList<Object> mProfileInterests_BOs = new ArrayList<Object>();
}
