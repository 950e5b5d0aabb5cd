package com.quavovo.fragment.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavovo.entity.AccountInfo;

/**
 * A tapped group opens its chat, GroupSessionActivity, with the extras it reads.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final GroupFragment fragment;

	ItemClickListener(GroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AccountInfo group = (AccountInfo) fragment.adapter.getItem(position);
		Intent intent = new Intent();
		// named by string: the chat screen is built apart from this tab
		intent.setClassName(fragment.getActivity(), "com.quavovo.activity.GroupSessionActivity");
		intent.putExtra("groupid", group.groupId);
		intent.putExtra("group_name", group.groupName);
		intent.putExtra("group_type", group.groupType);
		fragment.startActivity(intent);
	}
}
