package com.quavovo.entity;

/**
 * A stored sync value of one user: the version (or id) last received for a data type.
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
