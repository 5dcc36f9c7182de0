package com.alrira.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDateUtils {

	/**
	 * "yyyy-MM-dd" (a time part after it is ignored) to "MM/dd/yyyy"; text that is not such a
	 * date is returned as it is.
	 */
	public static String changeDateFormat(String serverDate) {
		return convert(serverDate, "yyyy-MM-dd", "MM/dd/yyyy");
	}

	/**
	 * A date in inPattern to a date with its day, e.g. "Wednesday, May 14, 2025".
	 */
	public static String changeDateFormatWithDay(String date, String inPattern) {
		return convert(date, inPattern, "EEEE, MMMM dd, yyyy");
	}

	/**
	 * The server's date-time "yyyy-MM-ddTHH:mm:ss" (or with a space for the T) to
	 * "MM/dd/yyyy HH:mm:ss". A date without a time gives just "MM/dd/yyyy".
	 */
	public static String changeDateFormatWithSeconds(String serverDateTime) {
		try {
			Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(serverDateTime.trim().replace('T', ' '));
			return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(parsed);
		} catch (ParseException e) {
			return changeDateFormat(serverDateTime);
		}
	}

	private static String convert(String date, String inPattern, String outPattern) {
		try {
			Date parsed = new SimpleDateFormat(inPattern, Locale.US).parse(date.trim());
			return new SimpleDateFormat(outPattern, Locale.US).format(parsed);
		} catch (ParseException e) {
			return date;
		}
	}
}
