package com.quavovo.request;

import com.quavovo.data.remote.account.AccountRequest;
import android.content.Context;

import com.manager.task.base.TaskRunner;
import com.manager.task.core.TaskListener;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.remote.login.LoginRequest;
import com.quavovo.data.remote.login.MobileLoginRequest;
import com.quavovo.data.remote.login.RegisterRequest;
import com.quavovo.entity.Account;

/**
 * Account operations. Each server call runs as a task; its result comes back to the listener (the
 * calling screen) as setData(task code, result) on the main thread.
 */
public class AccountActions {

	/** Login by account (mobile, mail or id) and password; result 1018. */
	public static void login(TaskListener listener, String account, String password, boolean remember) {
		TaskRunner.run(new LoginTask(new LoginRequest(account, password), account, password, remember), listener);
	}

	/** Session login with the mobile stored on this device, no password; result 1902 (LoginResult). */
	public static void loginWithSession(TaskListener listener, String authCode, String mobile, int type) {
		TaskRunner.run(new SessionLoginTask(new MobileLoginRequest(authCode, mobile, type)), listener);
	}

	/** Registers the account, or sets its password if it has none; result 1018, signed in on success. */
	public static void regUser(TaskListener listener, String account, String password, int type, String authCode) {
		TaskRunner.run(new LoginTask(new RegisterRequest(account, password, type, authCode), account, password, true), listener);
	}

	/**
	 * Removes a saved account from this device's account store; nothing is sent to the server.
	 * Every caller passes false for the flag, whose meaning is unknown, so it changes nothing.
	 */
	public static void deleteAccount(Context context, Account account, boolean flag) {
		QuavovoApplication.getCommonDatabase().deleteAccount(account);
	}

	// issue 10: account screens — default card, logout, user info, verification code, bind/unbind, unlink, passwords
	/** Makes the card the default one; result 1128 (-716: it is already). */
	public static void setDefaultCard(TaskListener listener, String cardId, int type) {
		TaskRunner.run(new com.quavovo.l.user.UserRelationTask(cardId, type), listener);
	}

	/** Result 1020; sent with the session id of the moment, which the logout clears. */
	public static void logout(com.quavovo.activity.BaseActivity activity) {
		TaskRunner.run(new AccountTask(1020, new AccountRequest("logout", "sid", com.quavovo.session.UserSession.getSessionId())), activity);
	}

	/** Bound mobiles, mails and linked services; result 1700. */
	public static void getUserInfo(TaskListener listener) {
		TaskRunner.run(new AccountTask(1700, new AccountRequest("user/info")), listener);
	}

	/** Has a code sent to the mobile; result 1024. */
	public static void getAuthCode(TaskListener listener, String mobile, int type) {
		TaskRunner.run(new AccountTask(1024, new AccountRequest("authcode", "mobile", mobile, "type", String.valueOf(type))), listener);
	}

	/** Result 1701. */
	public static void bindMobile(TaskListener listener, String mobile, String authCode) {
		TaskRunner.run(new AccountTask(1701, new AccountRequest("user/bindmobile", "mobile", mobile, "authcode", authCode)), listener);
	}

	/** Result 1702. */
	public static void bindMail(TaskListener listener, String mail) {
		TaskRunner.run(new AccountTask(1702, new AccountRequest("user/bindmail", "mail", mail)), listener);
	}

	/** Result 1703. */
	public static void unbind(TaskListener listener, String account, String password, boolean mobile) {
		TaskRunner.run(new AccountTask(1703, new AccountRequest("user/unbind", "account", account, "password", password, "type", mobile ? "0" : "1")), listener);
	}

	/** Result 1704. */
	public static void unlink(TaskListener listener, int type) {
		TaskRunner.run(new AccountTask(1704, new AccountRequest("user/unlink", "type", String.valueOf(type))), listener);
	}

	/** Result 1705. */
	public static void changePassword(TaskListener listener, String oldPassword, String password) {
		TaskRunner.run(new AccountTask(1705, new AccountRequest("user/password", "old", oldPassword, "password", password)), listener);
	}

	/** Result 1706. */
	public static void resetPassword(TaskListener listener, String mobile, String authCode, String password) {
		TaskRunner.run(new AccountTask(1706, new AccountRequest("user/resetpassword", "mobile", mobile, "authcode", authCode, "password", password)), listener);
	}
}
