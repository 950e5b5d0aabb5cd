package com.quavovo.entity;

/**
 * One side of a card exchange: the card given (cardId) and the card asked for (targetCardId).
 */
public class ExchangeRequest {
	private String cardId;
	private String targetCardId;
	private int type;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getTargetCardId() {
		return targetCardId;
	}

	public void setTargetCardId(String targetCardId) {
		this.targetCardId = targetCardId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
