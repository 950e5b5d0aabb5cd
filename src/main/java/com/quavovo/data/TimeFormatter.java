package com.quavovo.data;

/**
 * Times of the app's records.
 */
public class TimeFormatter {

	/** Now, in milliseconds since 1970. */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}
}
