package com.quavovo.data.remote.sync;

import com.quavovo.data.remote.BaseRequest;
import com.quavovo.entity.SyncRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the data of a sync type changed since the version the app holds; data is the reply's
 * "data" object as sent (type, version and, when changed, the list).
 */
public class GenericRequest extends BaseRequest {

	public GenericRequest(SyncRequest request) {
		super("sync/generic");
		params.put("type", String.valueOf(request.getType()));
		params.put("value", String.valueOf(request.getValue()));
	}

	@Override
	protected void parse(JSONObject reply) throws JSONException {
		response.setData(reply.opt("data"));
	}
}
