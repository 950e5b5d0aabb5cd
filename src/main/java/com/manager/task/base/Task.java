package com.manager.task.base;

import com.manager.task.handle.TaskHandle;

/**
 * One unit of background work, run by TaskRunner. Two naming forms are in use: the sync/ tasks
 * override getTaskId/getTaskType and fill taskResult, the l/ tasks override getType/getCode and fill
 * result (the same object unless a task replaces it). The id only tells tasks apart; the type/code is
 * what the listener receives in setData(code, result).
 */
public abstract class Task {

	protected TaskResult taskResult = new TaskResult();
	protected TaskResult result = taskResult;

	/**
	 * @param handle given by TaskRunner; null when a task runs another one inline
	 */
	public abstract TaskResult execute(TaskHandle handle);

	protected int getTaskId() {
		return getType();
	}

	protected int getTaskType() {
		return getCode();
	}

	protected int getType() {
		return 0;
	}

	protected int getCode() {
		return 0;
	}

	public void onProgress(int processed, int total) {
	}
}
