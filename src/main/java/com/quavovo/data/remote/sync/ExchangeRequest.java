package com.quavovo.data.remote.sync;

import com.quavovo.entity.ExchangeCard;
import com.quavovo.entity.SyncRequest;

import org.json.JSONObject;

/** The exchanges (list type 103) changed since the given version, each with a brief of the card it brought. */
public class ExchangeRequest extends SyncListRequest<ExchangeCard> {

	public ExchangeRequest(SyncRequest request) {
		super(request);
	}

	@Override
	ExchangeCard parseItem(JSONObject item) {
		return parseExchange(item);
	}

	static ExchangeCard parseExchange(JSONObject item) {
		ExchangeCard exchange = new ExchangeCard();
		exchange.setId(item.optString("id"));
		exchange.setFlag(item.optInt("flag"));
		exchange.setCardKey(item.optString("cardkey"));
		JSONObject card = item.optJSONObject("card");
		exchange.setCard(CardDetailsRequest.parseCard(card == null ? new JSONObject() : card));
		return exchange;
	}
}
