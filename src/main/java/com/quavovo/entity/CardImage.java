package com.quavovo.entity;

import java.io.Serializable;

/**
 * An image of a card face. CardUploadThread fills side/url, TakedPhotoSuccActivity imageType/content (same meaning).
 */
public class CardImage implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public int side;
	public int imageType;
	public String url;
	public String content;
	public CardInfo card;

	public CardImage(CardInfo card) {
		this.card = card;
	}
}
