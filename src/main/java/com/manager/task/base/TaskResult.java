package com.manager.task.base;

/**
 * What a task hands back to its listener. Code 0 is success; -10000 a batch answer with per-item
 * codes inside; -10001 no server address; -10003 no network. Other codes come from the server.
 */
public class TaskResult {

	private int code;
	private Object data;
	private Object extra;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/** Same as setCode; the l/ tasks call it by this name. */
	public void setStatus(int status) {
		this.code = status;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}
}
