package com.quavovo.event.message;

import com.quavovo.event.type.CardOperation;
import com.quavovo.event.type.CardOwnerType;

/** A card was added, changed or deleted; cardId may be null or empty when not known. */
public class CardChangeEvent extends AppEvent {

	public CardOwnerType ownerType;
	public CardOperation operation;
	public String cardId;

	public CardChangeEvent(CardOwnerType ownerType, CardOperation operation) {
		this(ownerType, operation, null);
	}

	public CardChangeEvent(CardOwnerType ownerType, CardOperation operation, String cardId) {
		this.ownerType = ownerType;
		this.operation = operation;
		this.cardId = cardId;
	}
}
