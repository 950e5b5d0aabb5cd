/*
 * Reads groups from a "sync/list" reply; SyncListRequest calls parseItem once per list entry.
 */
package com.quavovo.data.remote.sync;

import com.quavovo.entity.GroupItem;
import com.quavovo.entity.SyncRequest;

import org.json.JSONObject;

/** Groups (list type 106) changed since the given version. */
public class GroupListRequest extends SyncListRequest<GroupItem> {

	public GroupListRequest(SyncRequest request) {
		super(request);
	}

	@Override
	GroupItem parseItem(JSONObject item) {
		GroupItem group = new GroupItem();
		// Group replies use "groupid" and "groupname"; a missing key gives "".
		group.id = item.optString("groupid");
		group.name = item.optString("groupname");
		return group;
	}
}
