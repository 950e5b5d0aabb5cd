package com.melmerix.util;

/**
 * Display form of names from the server, which can carry line breaks and runs of blanks.
 */
public class TextFormatUtil {

	public static boolean needsFormat(String name) {
		return name != null && !name.equals(format(name));
	}

	/** Trimmed, with each run of white space made one blank. */
	public static String format(String name) {
		return name == null ? null : name.trim().replaceAll("\\s+", " ");
	}
}
