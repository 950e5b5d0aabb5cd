package com.quavovo.session;

import android.text.TextUtils;

import com.melmerix.data.region.model.DefCode;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.database.CommonDatabase;
import com.quavovo.entity.Account;
import com.quavovo.entity.phone.PinyinConverter;
import com.quavovo.entity.CardInfo;
import java.util.List;

/**
 * The signed-in session (static members). The current account is the saved account whose
 * session id is the one in the session store, so it is read back from the account store on the
 * next start.
 */
public class UserSession {

	private static final UserSession instance = new UserSession();

	private static Account current;
	private static DefCode defCode;

	/** The static members are also called through this instance. */
	public static UserSession getInstance() {
		return instance;
	}

	/**
	 * Never null: an empty Account when no saved account holds the stored session id.
	 */
	public static synchronized Account getCurrent() {
		if (current == null) {
			current = new Account();
			String sid = QuavovoApplication.getSessionValue();
			if (!TextUtils.isEmpty(sid)) {
				for (Account account : CommonDatabase.getInstance(QuavovoApplication.getContext()).getAllAccounts()) {
					if (sid.equals(account.getSessionId())) {
						current = account;
						break;
					}
				}
			}
		}
		return current;
	}

	public static Account getAccount() {
		return getCurrent();
	}

	/** "" before any login. */
	public static String getAccountName() {
		String name = getCurrent().getAccount();
		return name == null ? "" : name;
	}

	/** The signed-in account's user id; null when not signed in. */
	public static String getUserId() {
		return getCurrent().getUserId();
	}

	public static String getCurrentUserId() {
		return getUserId();
	}

	/** The signed-in user's own card id; null when not signed in. */
	public static String getCardId() {
		return getCurrent().getCardId();
	}

	/** The account name, as getAccountName. */
	public static String getUserName() {
		return getAccountName();
	}

	/** The signed-in account, which also holds its settings. */
	public static Account getSettings() {
		return QuavovoApplication.getAccountStore().readSettings(getCurrent());
	}

	/** 0 when nobody is signed in (no session id), else 1. */
	public static int getLoginState() {
		return TextUtils.isEmpty(getSessionId()) ? 0 : 1;
	}

	/** Forgets the session id and the current account; the saved accounts stay. */
	public static synchronized void clearLogin() {
		QuavovoApplication.setSessionValue("");
		current = null;
		defCode = null;	// the next account reads its own dial code
	}

	/** "" when not signed in. */
	public static String getSessionId() {
		String sid = getCurrent().getSessionId();
		return sid == null ? "" : sid;
	}

	/** The chosen dial code; null when none was chosen (the phone's prefix is used then). */
	public static DefCode getDefCode() {
		return defCode;
	}

	/**
	 * Called by the login task on success: stores the session id, saves the account in the
	 * account store, makes it current and opens its database.
	 */
	public static synchronized void login(Account account) {
		QuavovoApplication.setSessionValue(account.getSessionId());
		CommonDatabase.getInstance(QuavovoApplication.getContext()).saveAccount(account);
		current = account;
		QuavovoApplication.switchDatabase(account.getAccount());
	}

	/** Trims the parts that PhoneNumberParser split from an international number. */
	public static void normalize(PinyinConverter contact) {
		contact.prefix = contact.prefix == null ? null : contact.prefix.trim();
		contact.mobile = contact.mobile == null ? null : contact.mobile.trim();
		contact.phone = contact.phone == null ? null : contact.phone.trim();
	}

	/** Removes a saved account from the account store. */
	public static void removeAccount(Account account) {
		CommonDatabase.getInstance(QuavovoApplication.getContext()).deleteAccount(account);
	}

	// removing contact cards
	/** Removes the locally stored card. */
	public static void removeCard(String cardId) {
		QuavovoApplication.getDatabase().removeCard(cardId);
	}

	public static void removeCardRecords(String cardId) {
		QuavovoApplication.getDatabase().removeCardRecords(cardId);
	}

	/** A contact is a card the user keeps: removes it as removeCard. */
	public static void removeContact(String cardId) {
		removeCard(cardId);
	}

	// the signed-in user's own cards, as last loaded
	private static List<CardInfo> cards;

	/** The user's own cards; null until they are loaded. */
	public static List<CardInfo> getCards() {
		return cards;
	}

	public static void setCards(List<CardInfo> myCards) {
		cards = myCards;
	}

	/** Loads the signed-in user's own cards (on a task's thread, after login); null when that fails. */
	public static void loadCards() {
		com.quavovo.data.remote.sync.MyCardsRequest request = new com.quavovo.data.remote.sync.MyCardsRequest();
		cards = request.send() == 0 ? (List<CardInfo>) request.getResponse().getData() : null;
	}

	// chat session removal (push type 35, group deleted)
	/** Deletes the messages of the chat with that user or group. */
	public static void removeSession(String id) {
		QuavovoApplication.getDatabase().deleteSession(id);
	}

	// card sync state, local cards and the card sort type of the signed-in user

	/** Sets the stored sync value of that list type back to 0, so the next sync asks for the whole list. */
	public static void resetSync(int type) {
		com.quavovo.entity.UpdateStatus status = new com.quavovo.entity.UpdateStatus();
		status.setUserId(getCurrentUserId());
		status.setType(type);
		QuavovoApplication.getDatabase().saveUpdateStatus(status);
	}

	/** The owner type of the locally stored card; -1 when the card is not stored. */
	public static int getOwnerTypeFor(String cardId) {
		return QuavovoApplication.getDatabase().getOwnerType(cardId);
	}

	/** A stored card is kept as it is (the sync does not fetch it again) when it is locked. */
	public static boolean isLocked(String cardId) {
		return getOwnerTypeFor(cardId) != -1;
	}

	/** 0 by name, 1 by company, 2 newest first. */
	public static int getSortType() {
		return QuavovoApplication.getDatabase().getSortType();
	}

	public static void setSortType(int sortType) {
		QuavovoApplication.getDatabase().setSortType(sortType);
	}

	/** The signed-in account's mobile. */
	public static void setMobile(String mobile) {
		getCurrent().setPhone(mobile);
		CommonDatabase.getInstance(QuavovoApplication.getContext()).saveAccount(getCurrent());
	}


	// account screens — saving and switching accounts, default card, logo, dial code, own cards
	public static void saveAccount(Account account) {
		CommonDatabase.getInstance(QuavovoApplication.getContext()).saveAccount(account);
	}

	/** Leaves the signed-in account (kept saved) for the login screen, filled with that account. */
	public static void switchAccount(android.content.Context context, String account) {
		clearLogin();
		QuavovoApplication.setQuickLoginState(0);
		android.content.Intent intent = new android.content.Intent(context, com.quavovo.activity.LoginActivity.class);
		intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/** The default card became cardId. */
	public static void updateCardId(String cardId) {
		getCurrent().setCardId(cardId);
		saveAccount(getCurrent());
	}

	/** File of the user's profile picture in the image cache. */
	public static String getLogoFileName() {
		return "logo_" + getUserId() + ".jpg";
	}

	/** The server keeps no profile pictures yet: "". */
	public static String getLogoUrl() {
		return "";
	}

	/** The dial code chosen for this session (type 0: chosen by the user). */
	public static void setCountryCode(DefCode code, int type) {
		defCode = code;
	}


	// chat messages of the signed-in account
	public static void deleteMessage(String msgId) {
		QuavovoApplication.getDatabase().deleteMessage(msgId);
	}

	public static void updateAttachStatus(String attachId, int status) {
		QuavovoApplication.getDatabase().updateAttachStatus(attachId, status);
	}

	// the session value the card upload needs
	/** 5: the session id ("" when not signed in); other keys "". */
	public static String getValue(int key) {
		return key == 5 ? getSessionId() : "";
	}


	// the user's own cards as the card screen asks about them
	/** The id names one of the user's own cards, or the user (a card asked for by its owner's user id). */
	public static boolean isMyCard(String id) {
		if (id == null || id.length() == 0 || getCurrent() == null) {
			return false;
		}
		if (id.equals(getCurrent().getCardId()) || id.equals(getCurrent().getUserId())) {
			return true;
		}
		for (int i = 0; cards != null && i < cards.size(); i++) {
			if (id.equals(cards.get(i).getCardId())) {
				return true;
			}
		}
		return false;
	}

	/** The user's cards as last loaded; before that, 1 when the account has a default card. */
	public static int getMyCardCount() {
		if (cards != null) {
			return cards.size();
		}
		return getCurrent() != null && !TextUtils.isEmpty(getCurrent().getCardId()) ? 1 : 0;
	}


	// the default card and the exchanges stored on this device
	/** The default card is the account's card id (see updateCardId). */
	public static String getDefaultCardId() {
		return getCardId();
	}

	public static void setDefaultCardId(String cardId) {
		updateCardId(cardId);
	}

	/** The flag of the stored exchange; -1 when it is not stored. */
	public static int getExchangeFlagFor(String exchangeId) {
		return QuavovoApplication.getDatabase().getExchangeFlag(exchangeId);
	}
}
