package com.quavovo.adapter;

import android.view.View;

import com.quavovo.entity.ChatMessage;

class InLongClickListener implements View.OnLongClickListener {
	InLongClickListener(ChatAdapter adapter, ChatMessage msg, int position, InViewHolder holder) {
		this.adapter = adapter;
		this.msg = msg;
		this.position = position;
		this.holder = holder;
	}
	
	final ChatAdapter adapter;
	private final ChatMessage msg;
	private final int position;
	private final InViewHolder holder;

	@Override
	public boolean onLongClick(View view) {
		// Long presses on messages with boxType 0 and msgType 1 are ignored. When the press was
		// forwarded, the position set by the text or attachment listener is kept. The flag is then
		// cleared, for an ignored press too.
		if (!(msg.boxType == 0 && msg.msgType == 1)) {
			if (!adapter.longPressing) {
				adapter.selectedPosition = position;
			}

			if (adapter.longPressListener != null) {
				adapter.longPressListener.onLongPress(holder.contentLayout,
                        adapter.selectedPosition);
            }
		}
		adapter.longPressing = false;
		return false;
	}
}
