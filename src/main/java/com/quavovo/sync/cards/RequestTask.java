/*
 * Sends a caller-built SyncRequest through GenericRequest and returns the response code along with
 * the response data.
 */
package com.quavovo.sync.cards;

import com.quavovo.data.remote.sync.GenericRequest;
import com.quavovo.entity.SyncRequest;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

/**
 * 请求远程数据
 */
public class RequestTask extends Task {

	private SyncRequest request;

	public RequestTask(SyncRequest request) {
		super();
		this.request = request;
	}

	@Override
	protected int getTaskId() {
		// The id follows the request's hashCode.
		return request.hashCode();
	}

	@Override
	protected int getTaskType() {
		return 1095;
	}

	@Override
	public TaskResult execute(TaskHandle task) {

		GenericRequest loadTask = new GenericRequest(request);

		int resultCode = loadTask.send();
		taskResult.setCode(resultCode);

		// If reading the data throws, the trace is printed and only the code from send is
		// returned.
		try {
			taskResult.setData(loadTask.getResponse().getData());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return taskResult;
	}
}
