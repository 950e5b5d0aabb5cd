package com.quavovo.entity;

/**
 * One stored sync version: of a list or module type, for one user.
 */
public class UpdateStatus {
	private String userId;
	private int type;
	private long value;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
