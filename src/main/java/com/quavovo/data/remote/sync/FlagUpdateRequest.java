package com.quavovo.data.remote.sync;

import com.quavovo.data.remote.BaseRequest;
import com.quavovo.entity.ExchangeCard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * "exchange/flag": the exchanges {id, flag} whose local copy is out of date (flag bit 1: exchange
 * flag, bit 2: owner type); the response data is an ArrayList of those ExchangeCards with whole cards.
 */
public class FlagUpdateRequest extends BaseRequest {

	public FlagUpdateRequest(ArrayList<HashMap<String, Object>> items) {
		super("exchange/flag");
		JSONArray list = new JSONArray();
		for (HashMap<String, Object> item : items) {
			list.put(new JSONObject(item));
		}
		params.put("list", list.toString());
	}

	@Override
	protected void parse(JSONObject reply) throws JSONException {
		ArrayList<ExchangeCard> exchanges = new ArrayList<ExchangeCard>();
		JSONArray list = reply.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			exchanges.add(ExchangeRequest.parseExchange(list.getJSONObject(i)));
		}
		response.setData(exchanges);
	}
}
