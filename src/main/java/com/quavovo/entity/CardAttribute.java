package com.quavovo.entity;

import java.io.Serializable;

/**
 * Attributes of a card face: side 1 front, 2 back; style the face layout, e.g. "<w>720</w><h>440</h><c>FFFFFF</c>".
 */
public class CardAttribute implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public int side;
	public int type;
	public int state;
	public int shareAuth;
	public int pushFlag;
	public String style;
	public CardInfo card;

	public CardAttribute(CardInfo card) {
		this.card = card;
	}
}
