package com.quavovo.request;

import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;
import com.quavovo.data.remote.BaseRequest;

/**
 * One request, as task code: the data is the reply (JSONObject) on code 0, else the server's message.
 * GroupTask and CardReplyTask map the reply to what their screens read.
 */
class AccountTask extends Task {

	protected final int code;
	protected final BaseRequest request;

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
		result.setData(reply(status));
		return result;
	}

	/** What the screen reads for this status. */
	protected Object reply(int status) {
		return status == 0 ? request.getResponse().getData() : request.getMessage();
	}
}
