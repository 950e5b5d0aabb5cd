package com.quavovo.data;

/**
 * Tells the kinds of account names apart: phone numbers (11 digits, or "00cc-number"), card ids
 * and mail addresses.
 */
public class CardIdParser {

	public static final int PHONE_LENGTH = 11;

	public static boolean isPhoneAccount(String account) {
		return account != null && (account.matches("\\d{" + PHONE_LENGTH + "}") || account.matches("00\\d{1,4}-\\d+"));
	}

	/** A card id: 4 to 10 letters or digits. */
	public static boolean isMid(String account) {
		return account != null && account.matches("[A-Za-z0-9]{4,10}");
	}

	/** The account as shown to the user: "0044-123" is shown as "+44 123". */
	public static String getDisplayName(String account) {
		if (account != null && account.matches("00\\d{1,4}-\\d+")) {
			return "+" + account.substring(2).replace('-', ' ');
		}
		return account;
	}

	/**
	 * How a card face is drawn: 1 when the card names a template (a non-empty card code), 0 when
	 * it is drawn from its own face data.
	 */
	public static int parseRenderType(String cardCode) {
		return cardCode == null || cardCode.trim().length() == 0 ? 0 : 1;
	}

	// visitor accounts (signed in by the device's phone number) and unusable card ids
	public static boolean isVisitorAccount(String account) {
		return isPhoneAccount(account);
	}

	public static boolean isInvalid(String cardId) {
		return cardId == null || cardId.trim().length() == 0 || "0".equals(cardId);
	}

	// card image ids and the titles of card item types
	/** An image id as a number; 0 when it is none. */
	public static int parse(String imageId) {
		try {
			return Integer.parseInt(imageId.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The title of an item type in the card details list. */
	public static String getTypeName(int type) {
		android.content.Context context = com.quavovo.app.QuavovoApplication.getContext();
		switch (type) {
		case 101: return context.getString(com.melmerix.emipianxwt.R.string.item_title_personname);
		case 102: return context.getString(com.melmerix.emipianxwt.R.string.item_title_orgname);
		case 103: return context.getString(com.melmerix.emipianxwt.R.string.item_title_depart);
		case 104: return context.getString(com.melmerix.emipianxwt.R.string.item_title_titles);
		case 106: return context.getString(com.melmerix.emipianxwt.R.string.item_title_business_introduction);
		case 131: return context.getString(com.melmerix.emipianxwt.R.string.item_title_orgaddr);
		case 132: return context.getString(com.melmerix.emipianxwt.R.string.item_title_postcode);
		case 133: return context.getString(com.melmerix.emipianxwt.R.string.item_title_orgmail);
		case 134: return context.getString(com.melmerix.emipianxwt.R.string.item_title_stockcode);
		case 135: return context.getString(com.melmerix.emipianxwt.R.string.item_title_web);
		case 179: return context.getString(com.melmerix.emipianxwt.R.string.item_title_mbno);
		case 181: return context.getString(com.melmerix.emipianxwt.R.string.item_title_mobile);
		case 182: return context.getString(com.melmerix.emipianxwt.R.string.item_title_fax);
		default: return context.getString(com.melmerix.emipianxwt.R.string.item_title_def);
		}
	}


	// the kind of a card type
	/** 1 for a card kept as a picture (type 48), which has no template to send; else 0. */
	public static int getKind(int cardType) {
		return cardType == 48 ? 1 : 0;
	}
}
