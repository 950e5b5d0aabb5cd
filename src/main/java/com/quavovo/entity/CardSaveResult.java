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

	// issue 3: per-item codes of a batch answer (-10000), by key
	private final java.util.Map<String, Integer> codes = new java.util.HashMap<String, Integer>();

	/** The code the server gave that key; -1 when it gave none. */
	public int getCode(String key) {
		Integer code = codes.get(key);
		return code == null ? -1 : code;
	}

	public void setCode(String key, int code) {
		codes.put(key, code);
	}
}
