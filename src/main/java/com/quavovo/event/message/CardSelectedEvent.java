package com.quavovo.event.message;

import com.quavovo.entity.CardInfo;

/** A card was picked to have its phone number format fixed. */
public class CardSelectedEvent extends AppEvent {

	public CardInfo card;

	public CardSelectedEvent(CardInfo card) {
		this.card = card;
	}
}
