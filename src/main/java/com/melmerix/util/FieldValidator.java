package com.melmerix.util;

import android.util.Patterns;

/**
 * Checks of typed field values.
 */
public class FieldValidator {

	public static boolean isValidEmail(String text) {
		return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}

	// issue 7: names in lists
	/** The name as shown in lists: trimmed, "" for none. */
	public static String formatName(String name) {
		return name == null ? "" : name.trim();
	}
}
