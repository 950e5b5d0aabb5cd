/*
 * Holds the string keys used for intent extras and for reading and writing the server's JSON
 * fields. Several names are aliases that resolve to the same key text.
 */
package com.manager.task.constant;

/**
 * Keys of intent extras, and the field names of the server's JSON objects (KEY_*).
 */
public class IntentExtras {
	// Intent extras
	public static final String CAPTURE_TYPE = "capturetype";
	/**
	 * Same text as KEY_CARD_ID and BundleKeys.CARD_ID, so one string serves intents, fragment
	 * arguments and JSON.
	 */
	public static final String CARD_ID = "cardid";
	/**
	 * Also reached as PHOTO_LIST, so an intent can hold either a card list or a photo list under
	 * this key, but not both.
	 */
	public static final String CARD_LIST = "cardlist";
	/**
	 * EXTRA_URL and EXTRA_PARAMS resolve to this key too, so changing it renames all three.
	 */
	public static final String EXTRA_DATA = "extradata";
	public static final String ID = "id";
	public static final String OWNER_ID = "ownerid";
	public static final String TITLE = "title";
	public static final String USER_ID = "userid";
	/**
	 * USER_NO is this same key, so a screen reading USER_NO gets whatever was put as USER_TYPE.
	 */
	public static final String USER_TYPE = "usertype";
	// the photo list goes out and comes back under either name
	public static final String PHOTO_LIST = CARD_LIST;
	// the web screens read one key for their URL / parameters
	public static final String EXTRA_URL = EXTRA_DATA;
	/**
	 * Because this and EXTRA_URL are one key, a web screen given both a URL and parameters sees
	 * only the value written last.
	 */
	public static final String EXTRA_PARAMS = EXTRA_DATA;
	// the card list sends the user type, the photo result screen reads it as user no
	public static final String USER_NO = USER_TYPE;

	// JSON field names
	public static final String KEY_ACCESS = "access";
	public static final String KEY_ACTION = "action";
	public static final String KEY_AUTH = "auth";
	public static final String KEY_BACK_IMAGE = "backimage";
	public static final String KEY_BACK_LAYOUT = "backlayout";
	/**
	 * The card name and company fields are the digit strings "101" and "102" rather than words, so
	 * match them only through these constants.
	 */
	public static final String KEY_CARD_COMPANY = "102";
	public static final String KEY_CARD_ID = "cardid";
	public static final String KEY_CARD_IDS = "cardids";
	public static final String KEY_CARD_NAME = "101";
	public static final String KEY_CARD_TITLE = "cardtitle";
	public static final String KEY_CHAT_ID = "chatid";
	public static final String KEY_CHECK_ID = "checkid";
	public static final String KEY_CHECK_TIME = "checktime";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_CREATE_TIME = "createtime";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_DIRECTION = "direction";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_END_TIME = "endtime";
	public static final String KEY_EXTRA = "extra";
	public static final String KEY_FACE_TYPE = "facetype";
	public static final String KEY_FIELDS = "fields";
	public static final String KEY_FILE_NAME = "filename";
	public static final String KEY_FILE_PATH = "filepath";
	public static final String KEY_FRONT_IMAGE = "frontimage";
	public static final String KEY_FRONT_LAYOUT = "frontlayout";
	public static final String KEY_GROUP_FLAG = "groupflag";
	public static final String KEY_HEAD_IMAGE = "headimage";
	public static final String KEY_ICON = "icon";
	/**
	 * KEY_ID, KEY_OWNER_ID, KEY_USER_ID and KEY_CARD_ID have the same text as the matching intent
	 * extras, so a JSON field name can double as an extra key.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_KIND = "kind";
	public static final String KEY_LABELS = "labels";
	public static final String KEY_LABEL_ID = "labelid";
	public static final String KEY_LABEL_NAME = "labelname";
	public static final String KEY_LARGE_IMAGE = "largeimage";
	public static final String KEY_LAYOUT_ID = "layoutid";
	public static final String KEY_LAYOUT_NAME = "layoutname";
	public static final String KEY_LAYOUT_TYPE = "layouttype";
	public static final String KEY_LAYOUT_VERSION = "layoutversion";
	public static final String KEY_MEMBER_COUNT = "membercount";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_MOBILE = "mobile";
	public static final String KEY_NAME = "name";
	public static final String KEY_NOTE = "note";
	public static final String KEY_OWNER_ID = "ownerid";
	public static final String KEY_PARAM = "param";
	public static final String KEY_PREVIEW = "preview";
	public static final String KEY_PRIVACY = "privacy";
	public static final String KEY_RESULT = "result";
	public static final String KEY_RES_SIZE = "ressize";
	public static final String KEY_RES_TYPE = "restype";
	public static final String KEY_SEND_TIME = "sendtime";
	public static final String KEY_SIGN_COUNT = "signcount";
	public static final String KEY_SIGN_TEXT = "signtext";
	public static final String KEY_SIGN_TIME = "signtime";
	public static final String KEY_SMALL_IMAGE = "smallimage";
	public static final String KEY_SORT = "sort";
	public static final String KEY_START_TIME = "starttime";
	public static final String KEY_STATUS = "status";
	public static final String KEY_SYNC_FLAG = "syncflag";
	public static final String KEY_TEMPLATE_TYPE = "templatetype";
	public static final String KEY_TEXT = "text";
	public static final String KEY_THUMBNAIL = "thumbnail";
	public static final String KEY_TRACE_ID = "traceid";
	public static final String KEY_TRACE_TYPE = "tracetype";
	public static final String KEY_TYPE = "type";
	public static final String KEY_UPDATE_TIME = "updatetime";
	public static final String KEY_USER_ID = "userid";
	public static final String KEY_VERSION = "version";
	/**
	 * All of these are compile-time constant strings that using classes copy in, so every user
	 * must be rebuilt after a value changes.
	 */
	public static final String KEY_VISIBILITY = "visibility";
}
