/*
 * A long press on an incoming row's text stores the row position, sets longPressing and forwards
 * the press to the content layout, whose long-click listener then uses that stored position.
 */
package com.quavovo.adapter;

import android.view.View;

class InTextLongClickListener implements View.OnLongClickListener {
	InTextLongClickListener(ChatAdapter adapter,  int position, InViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}
	
	final ChatAdapter adapter;
	private final InViewHolder holder;
	private final int position;

	@Override
	public boolean onLongClick(View v) {
		adapter.selectedPosition = position;
		adapter.longPressing = true;
		holder.contentLayout.performLongClick();
		return false;
	}
}
