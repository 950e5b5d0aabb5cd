package com.quavovo.data.local.card;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.card.CardDataSource;

/**
 * The face data of a card in the user's card list: its stored faces (none stored: no faces), null when the
 * card isn't in the list.
 */
public class LocalCardSaver {

	private final String cardId;

	public LocalCardSaver(String cardId) {
		this.cardId = cardId;
	}

	public Object save() {
		if (QuavovoApplication.getDatabase().getNameByCardId(cardId) == null) {
			return null;
		}
		CardDataSource faces = QuavovoApplication.getDatabase().getCard(cardId);
		return faces != null ? faces : new CardDataSource();
	}
}
