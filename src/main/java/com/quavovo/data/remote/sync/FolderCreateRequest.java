package com.quavovo.data.remote.sync;

import com.manager.task.constant.IntentExtras;
import com.quavovo.data.remote.BaseRequest;
import com.quavovo.entity.CardFilter;

import org.json.JSONObject;

/** "folder/create": a new card folder of that name; the response data is the new folder. */
public class FolderCreateRequest extends BaseRequest {

	public FolderCreateRequest(String name) {
		super("folder/create");
		params.put(IntentExtras.KEY_NAME, name);
	}

	@Override
	protected void parse(JSONObject reply) {
		JSONObject item = reply.optJSONObject("folder");
		if (item != null) {
			response.setData(CategoryListRequest.parseFolder(item));
		}
	}
}
