package com.quavovo.request;

import android.content.Context;

import com.manager.task.base.TaskRunner;
import com.manager.task.core.TaskListener;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.remote.login.LoginRequest;
import com.quavovo.data.remote.login.MobileLoginRequest;
import com.quavovo.data.remote.login.RegisterRequest;
import com.quavovo.entity.Account;
import com.quavovo.entity.Attachment;
import com.quavovo.entity.ChatMessage;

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

	// issue 8: group and org chat
	/** The newest query.pageSize messages of group query.targetId; result 1116, data ArrayList<ChatMessage> oldest first. */
	public static void getGroupMessages(TaskListener listener, ChatMessage query) {
		TaskRunner.run(new ChatMessagesTask(query, false), listener);
	}

	/** As getGroupMessages, for an org (company) chat; result 3037. */
	public static void getOrgMessages(TaskListener listener, ChatMessage query) {
		TaskRunner.run(new ChatMessagesTask(query, true), listener);
	}

	/** Sends the message (text and its first attachment) to group message.targetId; result 1115, data the local id. */
	public static void sendGroupMessage(TaskListener listener, ChatMessage message) {
		TaskRunner.run(new ChatSendTask(message, false), listener);
	}

	/** As sendGroupMessage, for an org chat; result 3036. Every caller passes null for the last argument. */
	public static void sendOrgMessage(TaskListener listener, ChatMessage message, Object extra) {
		TaskRunner.run(new ChatSendTask(message, true), listener);
	}

	/** The group's details; result 3004, data AccountInfo. Every caller passes 0 for the flag. */
	public static void getGroupInfo(TaskListener listener, String groupId, int flag) {
		TaskRunner.run(new GroupInfoTask(groupId), listener);
	}

	/** Downloads the attachment to its path; result 1124, data the attachment. */
	public static void downloadAttachment(TaskListener listener, Attachment attachment) {
		TaskRunner.run(new AttachDownloadTask(attachment), listener);
	}
}
