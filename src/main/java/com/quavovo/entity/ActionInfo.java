package com.quavovo.entity;

/**
 * An action the server asks the app to perform, with its parameter.
 */
public class ActionInfo {
	private String action;
	private String param;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
