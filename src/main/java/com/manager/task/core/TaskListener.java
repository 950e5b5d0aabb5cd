package com.manager.task.core;

import com.manager.task.base.TaskResult;

/**
 * Receives a finished task's result on the main thread; code is the task's type.
 */
public interface TaskListener {

	void setData(int code, TaskResult result);
}
