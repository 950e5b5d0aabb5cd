package com.quavovo.net.request.item;

import com.quavovo.data.remote.BaseRequest;
import com.quavovo.entity.CardInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * "card/delete": deletes the given cards. The server answers -10000 with a code per card id
 * ({"key","result"} in "list"), read back through getResult().getCode(id).
 */
public class ItemDeleteRequest extends BaseRequest {

	public ItemDeleteRequest(List<CardInfo> items) {
		super("card/delete");
		StringBuilder ids = new StringBuilder();
		for (CardInfo card : items) {
			ids.append(ids.length() > 0 ? "," : "").append(card.getId());
		}
		params.put("keys", ids.toString());
	}

	@Override
	protected void parse(JSONObject reply) {
		JSONArray list = reply.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			response.setCode(item.optString("key"), item.optInt("result"));
		}
	}
}
