package com.melmerix.util;

/**
 * Phone number text helpers.
 */
public class BaseParser {

	/** Drops spaces, dashes and brackets: "138 1234-5678" gives "13812345678". */
	public static String format(String phone) {
		if (phone == null) {
			return "";
		}
		return phone.replaceAll("[\\s\\-()]", "");
	}

	/** A formatted number: an optional "+" and 5 to 15 digits. */
	public static boolean isValid(String phone) {
		return phone != null && phone.matches("\\+?\\d{5,15}");
	}

	/** The dial code of "0044-123456" or "+44 123456" ("44"); "" when the number carries none. */
	public static String getCountryCode(String phone) {
		if (phone == null) {
			return "";
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(?:00|\\+)(\\d{1,4})[\\s\\-]").matcher(phone);
		return m.find() ? m.group(1) : "";
	}
}
