package com.quavovo.session;

import android.text.TextUtils;

import com.melmerix.data.region.model.DefCode;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.database.CommonDatabase;
import com.quavovo.entity.Account;
import com.quavovo.entity.phone.PinyinConverter;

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
		return getCurrent();
	}

	/** 0 when nobody is signed in (no session id), else 1. */
	public static int getLoginState() {
		return TextUtils.isEmpty(getSessionId()) ? 0 : 1;
	}

	/** Forgets the session id and the current account; the saved accounts stay. */
	public static synchronized void clearLogin() {
		QuavovoApplication.setSessionValue("");
		current = null;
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

	// issue 8: chat messages of the signed-in account
	public static void deleteMessage(String msgId) {
		QuavovoApplication.getDatabase().deleteMessage(msgId);
	}

	public static void updateAttachStatus(String attachId, int status) {
		QuavovoApplication.getDatabase().updateAttachStatus(attachId, status);
	}
}
