package com.quavovo.activity;

import com.quavovo.entity.ChatMessage;

import java.util.ArrayList;

/**
 * Puts the older messages a pull loaded above the list and keeps the first old row in view.
 */
class RefreshMessagesTask implements Runnable {
	private final GroupSessionActivity activity;
	private final ArrayList<ChatMessage> msgs;

	RefreshMessagesTask(GroupSessionActivity activity, ArrayList<ChatMessage> msgs) {
		this.activity = activity;
		this.msgs = msgs;
	}

	@Override
	public void run() {
		activity.swipeLayout.setRefreshing(false);
		int count = msgs == null ? 0 : msgs.size();
		if (count > 0 && activity.adapter != null) {
			activity.adapter.prependMessages(msgs);
		}
		activity.scrollToPosition(count);
	}
}
