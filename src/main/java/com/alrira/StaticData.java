package com.alrira;

import android.graphics.Typeface;

/**
 * Global process state: the device id, the app fonts and whether one of the
 * app's screens is in the foreground.
 */
public class StaticData {

	public static String deviceId;

	public static Typeface typeface_bold = Typeface.create("sans-serif", Typeface.BOLD);
	public static Typeface typeface_regular = Typeface.create("sans-serif", Typeface.NORMAL);

	private static boolean activityVisible;

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}
}
