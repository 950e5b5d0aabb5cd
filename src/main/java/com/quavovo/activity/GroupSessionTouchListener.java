package com.quavovo.activity;

import android.content.Intent;
import android.view.View;

/**
 * The chat's "more" item (123) and its menu: members (165, GroupResActivity's member list, type 1)
 * and info and settings (166, whose RESULT_OK closes the chat) in GroupResActivity, bulletin (324)
 * and share (325) as the system messages open them, message records (253).
 */
class GroupSessionTouchListener implements View.OnClickListener {
	private final GroupSessionActivity activity;

	GroupSessionTouchListener(GroupSessionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag();
		if (tag == 123) {
			activity.showMenu();
			return;
		}
		activity.hideMenu();
		if (tag == 324 || tag == 325) {
			activity.onSourceClick(tag == 324 ? 1 : 11);
		} else if (tag == 253) {
			Intent intent = new Intent(activity, ChatRecordsActivity.class);
			intent.putExtra("chatfromid", activity.getGroupId());
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(activity, GroupResActivity.class);
			intent.putExtra("type", tag == 165 ? 1 : tag);
			intent.putExtra("groupid", activity.getGroupId());
			intent.putExtra("group", activity.group);
			activity.startActivityForResult(intent, 0);
		}
	}
}
