/*
 * Five static helpers map to the logcat levels info, debug, error and verbose. LogUtil.init must
 * run before any output appears, and its tag applies to every call.
 */
package com.melmerix.util;

import android.util.Log;

/**
 * Writes to logcat under LogUtil's tag, only while LogUtil is enabled.
 */
public class BaseLog {

	public static void info(String msg) {
		if (LogUtil.enabled) Log.i(LogUtil.tag, msg);
	}

	public static void info(String tag, String msg) {
		// The caller's tag only prefixes the message; the logcat tag stays LogUtil's.
		if (LogUtil.enabled) Log.i(LogUtil.tag, tag + ": " + msg);
	}

	public static void debug(String msg) {
		if (LogUtil.enabled) Log.d(LogUtil.tag, msg);
	}

	public static void error(String msg) {
		if (LogUtil.enabled) Log.e(LogUtil.tag, msg);
	}

	public static void print(String msg) {
		if (LogUtil.enabled) Log.v(LogUtil.tag, msg);
	}
}
