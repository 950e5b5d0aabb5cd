package com.quavovo.net.request.account;

import com.quavovo.data.remote.BaseRequest;

import org.json.JSONObject;

/**
 * "card/share": the server issues a share URL for the card; the response data is that URL.
 */
public class AccountFetchRequest extends BaseRequest {

	public AccountFetchRequest(String cardId) {
		super("card/share");
		params.put("cardid", cardId);
	}

	@Override
	protected void parse(JSONObject reply) {
		response.setData(reply.optString("url"));
	}
}
