package com.quavovo.entity;

/**
 * What a request read from the server's reply: the payload the request parsed out of it.
 */
public class CardSaveResult {

	private Object data;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
