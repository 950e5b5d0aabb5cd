package com.emoticon.model;

/**
 * One emoticon: its key (code points in hex, "1f600" or "0023_20e3"), the text it stands for and
 * its image.
 */
public class Emoticon {
	public final String key;
	public final String code;
	public final int drawableId;

	public Emoticon(String key, String code, int drawableId) {
		this.key = key;
		this.code = code;
		this.drawableId = drawableId;
	}
}
