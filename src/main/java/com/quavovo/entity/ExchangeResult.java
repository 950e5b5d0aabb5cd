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

	// a card as the card screen loads it: the card, its face data (for AdStub), the page to show
	private CardInfo info;
	private Object imageData;
	private int pageIndex;

	public CardInfo getInfo() {
		return info;
	}

	public void setInfo(CardInfo info) {
		this.info = info;
	}

	public Object getImageData() {
		return imageData;
	}

	public void setImageData(Object imageData) {
		this.imageData = imageData;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
