package com.quavovo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A group's messages or the group list changed: the open chat reloads when the broadcast names its
 * group (extra "groupid") or names none.
 */
class GroupReceiver extends BroadcastReceiver {
	private final GroupSessionActivity activity;

	GroupReceiver(GroupSessionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String id = intent.getStringExtra("groupid");
		if (id == null || id.equals(activity.getGroupId())) {
			activity.requestMessages();
		}
	}
}
