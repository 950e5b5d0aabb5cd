/*
 * Holds one exchange record: its id, flag, card key, the card it brought, a start and end time and
 * a card-id string. Each field is read and written through a plain getter and setter with no
 * checks.
 */
package com.quavovo.entity;

/**
 * An exchanged card: the exchange record (id, flag) and the card it brought.
 */
public class ExchangeCard {
	private String id;
	private int flag;
	private String cardKey;
	/**
	 * Null until setCard runs, since no constructor sets it.
	 */
	private CardInfo card;
	private long startTime;
	private long endTime;
	/**
	 * Card ids kept as one String; nothing here splits or parses it.
	 */
	private String cardIds;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getCardKey() {
		return cardKey;
	}

	public void setCardKey(String cardKey) {
		this.cardKey = cardKey;
	}

	public CardInfo getCard() {
		return card;
	}

	public void setCard(CardInfo card) {
		this.card = card;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getCardIds() {
		return cardIds;
	}

	public void setCardIds(String cardIds) {
		this.cardIds = cardIds;
	}
}
