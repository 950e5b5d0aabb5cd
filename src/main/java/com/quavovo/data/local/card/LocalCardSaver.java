package com.quavovo.data.local.card;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.card.CardDataSource;

/**
 * Placeholder (the card-viewing issue fills in the faces): the face data of a locally stored card,
 * null when the card isn't stored.
 */
public class LocalCardSaver {

	private final String cardId;

	public LocalCardSaver(String cardId) {
		this.cardId = cardId;
	}

	public Object save() {
		return QuavovoApplication.getDatabase().getNameByCardId(cardId) == null ? null : new CardDataSource();
	}
}
