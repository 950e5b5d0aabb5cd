/*
 * Fetches the user's own cards; the only field sent is the "sid" that BaseRequest adds.
 */
package com.quavovo.data.remote.sync;

import com.quavovo.data.remote.BaseRequest;
import com.quavovo.entity.CardInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** "card/mine": the user's own cards; the response data is an ArrayList of CardInfo. */
public class MyCardsRequest extends BaseRequest {

	public MyCardsRequest() {
		super("card/mine");
	}

	@Override
	protected void parse(JSONObject reply) throws JSONException {
		ArrayList<CardInfo> cards = new ArrayList<CardInfo>();
		// With no "list", data is an empty list; parse runs for every reply, even a failed one.
		JSONArray list = reply.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			// A list entry that is not an object throws here, and send() then returns -10002.
			cards.add(CardDetailsRequest.parseCard(list.getJSONObject(i)));
		}
		response.setData(cards);
	}
}
