/*
 * A tap on an incoming row's avatar stores the row position in selectedPosition, then calls
 * inAvatarListener, if one is set, with the holder's avatar view and that position.
 */
package com.quavovo.adapter;

import android.view.View;

class InAvatarClickListener implements View.OnClickListener {
	InAvatarClickListener(ChatAdapter adapter, int position, InViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}
	
	final ChatAdapter adapter;
	private final InViewHolder holder;
	private final int position;

	@Override
	public void onClick(View view) {
		adapter.selectedPosition = position;
		if (adapter.inAvatarListener != null) {
			adapter.inAvatarListener.onInAvatarClick(holder.avatarView, position);
        }
	}
}
