/*
 * A tap on an incoming row's reply button stores the row position in selectedPosition. If
 * replyListener is set, it is called with the holder's avatar view and that position.
 */
package com.quavovo.adapter;

import android.view.View;

class InReplyClickListener implements View.OnClickListener {
	InReplyClickListener(ChatAdapter adapter, int position, InViewHolder holder) {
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
        if (adapter.replyListener != null) {
            adapter.replyListener.onReplyClick(holder.avatarView, position);
        }
    }
}
