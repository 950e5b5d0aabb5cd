/*
 * Reads card folders from a "sync/list" reply: SyncListRequest posts the type and version, then
 * calls parseItem once per list entry.
 */
package com.quavovo.data.remote.sync;

import com.manager.task.constant.IntentExtras;
import com.quavovo.entity.CardFilter;
import com.quavovo.entity.SyncRequest;

import org.json.JSONObject;

/** Card folders (list type 105) changed since the given version. */
public class CategoryListRequest extends SyncListRequest<CardFilter> {

	public CategoryListRequest(SyncRequest request) {
		super(request);
	}

	@Override
	CardFilter parseItem(JSONObject item) {
		return parseFolder(item);
	}

	/**
	 * Static so that FolderCreateRequest reads its reply's folder the same way; only id and name
	 * are kept, and a missing key gives "".
	 */
	static CardFilter parseFolder(JSONObject item) {
		CardFilter folder = new CardFilter();
		folder.setId(item.optString(IntentExtras.KEY_ID));
		folder.setName(item.optString(IntentExtras.KEY_NAME));
		return folder;
	}
}
