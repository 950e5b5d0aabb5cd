package com.quavovo.data.remote.sync;

import com.quavovo.data.ListResult;
import com.quavovo.data.remote.BaseRequest;
import com.quavovo.entity.SyncRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "sync/list": the items of one list type changed since the version the device has. The response
 * data is a ListResult of the parsed items and the list's version now.
 */
abstract class SyncListRequest<T> extends BaseRequest {

	SyncListRequest(SyncRequest request) {
		super("sync/list");
		params.put("type", String.valueOf(request.getType()));
		params.put("value", String.valueOf(request.getValue()));
	}

	abstract T parseItem(JSONObject item) throws JSONException;

	@Override
	protected void parse(JSONObject reply) throws JSONException {
		ListResult<T> result = new ListResult<T>();
		result.setVersion(reply.optLong("version"));
		JSONArray list = reply.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			result.getItems().add(parseItem(list.getJSONObject(i)));
		}
		response.setData(result);
	}
}
