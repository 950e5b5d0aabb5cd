package com.melmerix.util;

/**
 * Logging switch and tag shared by BaseLog.
 */
public class LogUtil {

	static String tag = "LogUtil";
	static boolean enabled = false;

	public static void init(String logTag, boolean logEnabled) {
		tag = logTag;
		enabled = logEnabled;
	}
}
