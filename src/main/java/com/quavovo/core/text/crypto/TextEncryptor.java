package com.quavovo.core.text.crypto;

import java.util.Locale;

/**
 * Turns a card item's text into the text drawn on the face, by the item's display flags:
 * FLAG_UPPER_CASE upper-cases it, FLAG_SPACED puts a space between its characters. The style
 * (typeface style) does not change the text. One instance is shared; reset() after each face
 * frees the work buffer.
 */
public class TextEncryptor {

	public static final int FLAG_UPPER_CASE = 1;
	public static final int FLAG_SPACED = 2;

	private static TextEncryptor instance;

	private StringBuilder buffer = new StringBuilder();

	public static synchronized TextEncryptor getInstance() {
		if (instance == null) {
			instance = new TextEncryptor();
		}
		return instance;
	}

	public String convert(String text, int style, int flags) {
		if (text == null) {
			return "";
		}
		String s = text.trim();
		if ((flags & FLAG_UPPER_CASE) != 0) {
			s = s.toUpperCase(Locale.getDefault());
		}
		if ((flags & FLAG_SPACED) != 0) {
			buffer.setLength(0);
			for (int i = 0; i < s.length(); i++) {
				if (i > 0) {
					buffer.append(' ');
				}
				buffer.append(s.charAt(i));
			}
			s = buffer.toString();
		}
		return s;
	}

	public void reset() {
		buffer = new StringBuilder();
	}
}
