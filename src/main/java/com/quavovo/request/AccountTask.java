package com.quavovo.request;

import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;
import com.quavovo.data.remote.BaseRequest;

/**
 * One request of the account screens, as task code: the data is the reply (JSONObject) on code 0,
 * else the server's message.
 */
class AccountTask extends Task {

	private final int code;
	private final BaseRequest request;

	AccountTask(int code, BaseRequest request) {
		this.code = code;
		this.request = request;
	}

	@Override
	protected int getCode() {
		return code;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		int status = request.send();
		result.setCode(status);
		result.setData(status == 0 ? request.getResponse().getData() : request.getMessage());
		return result;
	}
}
