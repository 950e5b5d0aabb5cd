package com.quavovo.util;

import com.quavovo.data.CardIdParser;
import com.quavovo.entity.CardInfo;

/**
 * What the user may do with one of their own cards.
 */
public class CardPermissions {

	/**
	 * A card with an id may be published; so may "no card", whose publish click tells the user
	 * that a card is needed first.
	 */
	public static boolean canPublish(CardInfo card) {
		return card == null || !CardIdParser.isInvalid(card.getCardId());
	}
}
