/*
 * A tap on an outgoing row's avatar stores the row position in selectedPosition, then calls
 * outAvatarListener, if one is set, with the holder's avatar view and that position.
 */
package com.quavovo.adapter;

import android.view.View;

class OutAvatarClickListener implements View.OnClickListener {
	OutAvatarClickListener(ChatAdapter adapter, int position, OutViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}
	
	final ChatAdapter adapter;
	private final OutViewHolder holder;
	private final int position;

	@Override
	public void onClick(View view) {
		adapter.selectedPosition = position;
		if (adapter.outAvatarListener != null) {
			adapter.outAvatarListener.onAvatarClick(holder.avatarView, position);
        }
	}
}
