package com.quavovo.data.remote.sync;

import com.quavovo.data.remote.BaseRequest;
import com.quavovo.entity.ModuleInfo;
import com.quavovo.entity.SyncRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "sync/module": a module's version now and the ids removed from it since the given version
 * (module 2 cards, 5 folders, 6 groups). The response data is a ModuleInfo.
 */
public class ModuleRequest extends BaseRequest {

	public ModuleRequest(SyncRequest request) {
		super("sync/module");
		params.put("type", String.valueOf(request.getType()));
		params.put("value", String.valueOf(request.getValue()));
	}

	@Override
	protected void parse(JSONObject reply) {
		ModuleInfo module = new ModuleInfo();
		module.version = reply.optLong("version");
		JSONArray list = reply.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			module.removedIds.add(list.optString(i));
		}
		response.setData(module);
	}
}
