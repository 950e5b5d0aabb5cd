/*
 * Builds a "card/move" call from the cards and a folder id; only the reply's result code matters,
 * since no payload is parsed.
 */
package com.quavovo.data.remote.sync;

import com.quavovo.data.remote.BaseRequest;
import com.quavovo.entity.CardInfo;

import java.util.List;

/** "card/move": puts the given cards into the folder. */
public class CardMoveRequest extends BaseRequest {

	public CardMoveRequest(List<CardInfo> cards, String folderId) {
		super("card/move");
		StringBuilder ids = new StringBuilder();
		for (CardInfo card : cards) {
			// Adds a comma only before later ids, so cards 7 and 9 give "7,9"; an empty list sends
			// an empty "keys".
			ids.append(ids.length() > 0 ? "," : "").append(card.getId());
		}
		params.put("keys", ids.toString());
		params.put("folderid", folderId);
	}
}
