package com.quavovo.request;

import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;
import com.quavovo.data.remote.login.MobileLoginRequest;

/**
 * Session login with the stored mobile (task 1902). On code 0 the data is a LoginResult naming the
 * account; on failure the server's message. Nobody is signed in by it: the login screen goes on to
 * the set-password step.
 */
class SessionLoginTask extends Task {

	private final MobileLoginRequest request;

	SessionLoginTask(MobileLoginRequest request) {
		this.request = request;
	}

	@Override
	protected int getCode() {
		return 1902;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		int code = request.send();
		result.setCode(code);
		result.setData(code == 0 ? request.getResponse().getData() : request.getMessage());
		return result;
	}
}
