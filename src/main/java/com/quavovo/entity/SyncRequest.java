package com.quavovo.entity;

/**
 * What a sync request asks for: a data type and the version the app already holds of it.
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
