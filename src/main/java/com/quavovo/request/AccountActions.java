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

	// issue 7: groups, companies and members
	/** One page (from 1, 20 a page) of the user's groups; result 3012, a List<AccountInfo>. */
	public static void enumGroups(TaskListener listener, int page) {
		TaskRunner.run(new GroupTask(3012, new com.quavovo.data.remote.group.GroupRequest("group/enum", "page", String.valueOf(page))), listener);
	}

	/** The user's companies with their org items; result 1601, an ArrayList<Company>. */
	public static void getCompany(TaskListener listener) {
		TaskRunner.run(new GroupTask(1601, new com.quavovo.data.remote.group.GroupRequest("company/list")), listener);
	}

	/** Creates a group with the user as its admin; result 3010, the new group (AccountInfo). */
	public static void createGroup(TaskListener listener, String name) {
		TaskRunner.run(new GroupTask(3010, new com.quavovo.data.remote.group.GroupRequest("group/create", "name", name)), listener);
	}

	/** Deletes a group the user is admin of; result 3011, the group id. */
	public static void deleteGroup(TaskListener listener, String groupId) {
		TaskRunner.run(new GroupTask(3011, new com.quavovo.data.remote.group.GroupRequest("group/delete", "groupid", groupId)), listener);
	}

	/** The members (and a company's departments) of a group or company; result 3020, a List<MemberItem>. */
	public static void getGroupMembers(TaskListener listener, String groupId) {
		TaskRunner.run(new GroupTask(3020, new com.quavovo.data.remote.group.GroupRequest("group/members", "groupid", groupId)), listener);
	}

	/**
	 * An admin sets a member's status: 0 normal, 1 blocked, 2 isolated, -1 removed from the group;
	 * result 3021, a HashMap {IntentExtras.KEY_USER_ID: String, KEY_STATUS: Integer}.
	 */
	public static void setMemberStatus(com.quavovo.activity.BaseActivity activity, String groupId, String memberId, int status) {
		TaskRunner.run(new GroupTask(3021, new com.quavovo.data.remote.group.GroupRequest("group/member/status", "groupid", groupId,
				"userid", memberId, "status", String.valueOf(status))), activity);
	}
}
