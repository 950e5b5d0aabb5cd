package com.quavovo.data.remote.sync;

import com.quavovo.data.remote.BaseRequest;

import org.json.JSONObject;

/** "card/detail": one card the user may see, by its id (or its owner's user id), with its faces; data is the card object. */
public class CardDetailRequest extends BaseRequest {

	public CardDetailRequest(String key) {
		super("card/detail");
		params.put("key", key);
	}

	@Override
	protected void parse(JSONObject reply) {
		response.setData(reply.optJSONObject("card"));
	}
}
