package com.quavovo.data.local.card;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.card.CardDataSource;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The face data of one card, kept in the database: save takes a card as the server sends it (its "cardid" and
 * "faces"), load gives the faces (null when none are stored).
 */
public class LocalCardStore {

	private String cardKey;

	public LocalCardStore(String cardKey) {
		this.cardKey = cardKey;
	}

	/** Keeps the card's faces under its own id (a card asked for by another key, e.g. its owner's id, too). */
	public void save(Object data) {
		JSONObject card = (JSONObject) data;
		JSONArray faces = card.optJSONArray("faces");
		cardKey = card.optString("cardid", cardKey);
		QuavovoApplication.getDatabase().saveCardFaces(cardKey, faces == null ? null : faces.toString());
	}

	public CardDataSource load() {
		return QuavovoApplication.getDatabase().getCard(cardKey);
	}
}
