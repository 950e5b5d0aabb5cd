package com.quavovo.net.request.item;

import android.text.TextUtils;

import com.quavovo.data.remote.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Removes several contacts (card ids) at once; token is the signed-in account's token. The reply is
 * a batch (-10000): each key's own code is getResult().getCode(key).
 */
public class ItemListRequest extends BaseRequest {

	public ItemListRequest(List<String> items, String token) {
		super("contact/unlink");
		params.put("keys", TextUtils.join(",", items));
		params.put("token", token);
	}

	@Override
	protected void parse(JSONObject reply) throws JSONException {
		JSONArray list = reply.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			response.setCode(item.getString("key"), item.getInt("result"));
		}
	}
}
