/*
 * MD5 hex digests of strings; checked exceptions become unchecked.
 */
package com.quavovo.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

	/** MD5 of the string's UTF-8 bytes, as 32 lower-case hex digits. */
	public static String getmd5Chars(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// Masking with 0xff makes the signed byte 0–255, so %02x writes two digits: byte
				// -1 gives ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
