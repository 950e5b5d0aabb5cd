package com.emoticon.constant;

public class EmoticonConstants {

	/** The emoticon categories, in the order of the category strip's icons. */
	public static final String[] TYPE_KEYS = { "people", "objects", "nature", "places", "symbols" };
}
