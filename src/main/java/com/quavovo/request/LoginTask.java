package com.quavovo.request;

import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;
import com.quavovo.data.remote.login.LoginRequest;
import com.quavovo.entity.Account;
import com.quavovo.session.UserSession;

/**
 * Login or registration (task 1018). On code 0 the account from the reply, with the account name as
 * typed and the password (kept only when remember is set), becomes the signed-in account, whose own
 * cards are loaded, and is the result's data; on failure the data is the server's message.
 */
class LoginTask extends Task {

	private final LoginRequest request;
	private final String account;
	private final String password;
	private final boolean remember;

	LoginTask(LoginRequest request, String account, String password, boolean remember) {
		this.request = request;
		this.account = account;
		this.password = password;
		this.remember = remember;
	}

	@Override
	protected int getCode() {
		return 1018;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		int code = request.send();
		result.setCode(code);
		Object data = request.getResponse().getData();
		if (code == 0 && data instanceof Account) {
			Account user = (Account) data;
			user.setAccount(account);
			user.setPassword(remember ? password : "");
			UserSession.login(user);
			UserSession.loadCards();
			result.setData(user);
		} else {
			result.setData(request.getMessage());
		}
		return result;
	}
}
