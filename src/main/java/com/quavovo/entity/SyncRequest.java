package com.quavovo.entity;

/**
 * What a list or module sync asks for: the list type and the version the device already has.
 */
public class SyncRequest {
	private int type;
	private long value;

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
