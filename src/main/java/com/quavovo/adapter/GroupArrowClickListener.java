/*
 * Handles a tap on a group row's arrow by selecting that group, clearing the child selection and
 * turning off expansion, then telling the expand listener.
 */
package com.quavovo.adapter;

import android.view.View;

class GroupArrowClickListener implements View.OnClickListener {
	final MemberExpandableAdapter adapter;
	private final int position;

	GroupArrowClickListener(MemberExpandableAdapter memberExpandableAdapter, int position) {
		this.adapter = memberExpandableAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.selectedGroup = position;
		adapter.selectedChild = -1;
		adapter.allowExpand = false;
		if (adapter.expandListener != null) {
			adapter.expandListener.onExpand();
		}
	}
}
