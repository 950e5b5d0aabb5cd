package com.manager.task.constant;

/**
 * Keys of fragment arguments and saved instance state.
 */
public class BundleKeys {
	public static final String CARD_ID = "cardid";
	public static final String PHOTO_MODE = "photomode";
	public static final String FROM_ID = "fromid";
	public static final String EXTRA_GROUP_NAME = "groupname";
	public static final String EXTRA_CATEGORY = "category";
}
