package com.quavovo.entity;

import java.util.HashMap;
import java.util.Map;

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

	// per-key codes of a batch reply (-10000)
	private final Map<String, Integer> codes = new HashMap<String, Integer>();

	/** The code the batch reply gave that key; -1 when it gave none. */
	public int getCode(String key) {
		Integer code = codes.get(key);
		return code == null ? -1 : code;
	}

	public void setCode(String key, int code) {
		codes.put(key, code);
	}

	// the card screen's name for a key's code
	public int getStatus(String key) {
		return getCode(key);
	}


	// per-key values of a batch reply, and the address-book numbers found to have cards
	private final Map<String, Object> values = new HashMap<String, Object>();
	private final java.util.ArrayList<ContactRecord> cards = new java.util.ArrayList<ContactRecord>();

	public CardSaveResult() {
	}

	public CardSaveResult(java.util.ArrayList<ContactRecord> cards) {
		this.cards.addAll(cards);
	}

	/** The value the batch reply gave that key; null when it gave none. */
	public Object getValue(String key) {
		return values.get(key);
	}

	public void setValue(String key, Object value) {
		values.put(key, value);
	}

	public java.util.ArrayList<ContactRecord> getCards() {
		return cards;
	}

	/** Adds to the cards already held, so that each batch of a task adds its own. */
	public void setCards(java.util.ArrayList<ContactRecord> more) {
		cards.addAll(more);
	}
}
