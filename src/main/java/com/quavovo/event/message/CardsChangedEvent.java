package com.quavovo.event.message;

import com.quavovo.event.type.CardOwnerType;

/** The stored cards of one owner changed (posted sticky; receivers remove it when handled). */
public class CardsChangedEvent extends AppEvent {

	public CardOwnerType ownerType;
	public String cardId;

	public CardsChangedEvent(CardOwnerType ownerType, String cardId) {
		this.ownerType = ownerType;
		this.cardId = cardId;
	}
}
