package com.quavovo.request;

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
}
