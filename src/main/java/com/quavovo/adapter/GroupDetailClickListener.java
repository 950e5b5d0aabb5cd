/*
 * Opens the detail screen for the member item captured at bind time by passing it to the adapter's
 * openGroupDetail.
 */
package com.quavovo.adapter;

import android.view.View;

import com.quavovo.entity.MemberItem;

class GroupDetailClickListener implements View.OnClickListener {
	final MemberExpandableAdapter adapter;
	private final MemberItem group;

	GroupDetailClickListener(MemberExpandableAdapter adapter, MemberItem group) {
		this.adapter = adapter;
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		adapter.openGroupDetail(group);
	}

}
