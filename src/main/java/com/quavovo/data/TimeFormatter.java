package com.quavovo.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the app's records.
 */
public class TimeFormatter {

	/** Now, in milliseconds since 1970. */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}


	/** Style 100: date and time of a chat message ("2026-12-16 09:43"); any other style: the time only. */
	public static String format(long millis, int style) {
		return new SimpleDateFormat(style == 100 ? "yyyy-MM-dd HH:mm" : "HH:mm", Locale.getDefault()).format(new Date(millis));
	}
}
