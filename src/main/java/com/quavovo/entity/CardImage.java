package com.quavovo.entity;

import java.io.Serializable;

/**
 * An image of a card face: side 1 front, 2 back; url holds the image itself (Base64).
 */
public class CardImage implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public int side;
	public String url;
	public CardInfo card;

	public CardImage(CardInfo card) {
		this.card = card;
	}
}
