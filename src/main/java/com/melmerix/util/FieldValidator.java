package com.melmerix.util;

import android.util.Patterns;

/**
 * Checks of typed field values.
 */
public class FieldValidator {

	public static boolean isValidEmail(String text) {
		return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}

	// names in lists
	/** The name as shown in lists: trimmed, "" for none. */
	public static String formatName(String name) {
		return name == null ? "" : name.trim();
	}


	// how accounts and mobiles are shown; full-width characters typed in fields
	/** A mobile account as formatMobile shows it, any other account as it is. */
	public static String formatAccount(String account) {
		return account != null && account.matches("\\d{11}") ? formatMobile(account) : com.quavovo.data.CardIdParser.getDisplayName(account);
	}

	/** "13800000001" is shown as "138 0000 0001"; other numbers as they are. */
	public static String formatMobile(String mobile) {
		if (mobile == null || !mobile.matches("\\d{11}")) {
			return mobile;
		}
		return mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7);
	}

	/** Full-width forms (U+FF01..U+FF5E, ideographic space) become their ASCII characters. */
	public static String toHalfWidth(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\u3000') {
				chars[i] = ' ';
			} else if (chars[i] >= '\uff01' && chars[i] <= '\uff5e') {
				chars[i] = (char) (chars[i] - 0xfee0);
			}
		}
		return new String(chars);
	}

	// titles of the card screen
	/** At most max characters; a longer text is cut to max - 1 and ends with "…". */
	public static String truncate(String text, int max) {
		return text == null || text.length() <= max ? text : text.substring(0, max - 1) + "\u2026";
	}
}
