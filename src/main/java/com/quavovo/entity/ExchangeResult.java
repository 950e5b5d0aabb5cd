package com.quavovo.entity;

/**
 * Answer of an exchange / sync status request.
 */
public class ExchangeResult {
	private int result;
	private String message;
	private int syncFlag;
	private int hasExchange;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}

	public int getHasExchange() {
		return hasExchange;
	}

	public void setHasExchange(int hasExchange) {
		this.hasExchange = hasExchange;
	}
}
