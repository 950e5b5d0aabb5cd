/*
 * Forwards a tap on a group row's delete icon to the adapter's delete listener, passing the
 * position captured when the row was bound.
 */
package com.quavovo.adapter;

import android.view.View;

class GroupDeleteClickListener implements View.OnClickListener {

	private final int position;
	final GroupListAdapter adapter;

	GroupDeleteClickListener(GroupListAdapter thisAdapter, int position) {
		this.adapter = thisAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.onItemDeleteListener != null) {
			adapter.onItemDeleteListener.onItemDelete(position);
		}
	}

}
