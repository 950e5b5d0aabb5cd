package com.quavovo.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * com.quavovo.enumgroup (the user's groups changed): reloads the list from page 1.
 */
class GroupReceiver extends BroadcastReceiver {
	final GroupFragment fragment;

	GroupReceiver(GroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.onRefresh();
	}
}
