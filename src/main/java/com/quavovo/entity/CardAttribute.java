package com.quavovo.entity;

import java.io.Serializable;

/**
 * Attributes of a card face. CardUploadThread fills side/style, TakedPhotoSuccActivity face/layout (same meaning).
 */
public class CardAttribute implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public int side;
	public int face;
	public int type;
	public int state;
	public int shareAuth;
	public int pushFlag;
	public String style;
	public String layout;
	public CardInfo card;

	public CardAttribute(CardInfo card) {
		this.card = card;
	}
}
