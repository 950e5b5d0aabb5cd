package com.quavovo.data.remote.sync;

import org.json.JSONObject;

/** The card of that key as CardDetailRequest fetches it; data is the card as a CardInfo. */
public class CardByKeyRequest extends CardDetailRequest {

	public CardByKeyRequest(String key) {
		super(key);
	}

	@Override
	protected void parse(JSONObject reply) {
		JSONObject card = reply.optJSONObject("card");
		response.setData(card == null ? null : CardDetailsRequest.parseCard(card));
	}
}
