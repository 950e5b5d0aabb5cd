/*
 * A long press on an outgoing row's text stores the row position, sets longPressing and forwards
 * the press to the content layout, whose long-click listener then uses that stored position.
 */
package com.quavovo.adapter;

import android.view.View;

class OutTextLongClickListener implements View.OnLongClickListener {
	OutTextLongClickListener(ChatAdapter adapter, int position, OutViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}
	
	final ChatAdapter adapter;
	private final OutViewHolder holder;
	private final int position;

	@Override
	public boolean onLongClick(View view) {
		adapter.selectedPosition = position;
		adapter.longPressing = true;
		holder.contentLayout.performLongClick();
		return false;
	}

}
