/*
 * A Runnable that holds a group chat screen; running it calls that screen's refreshList and
 * nothing else.
 */
package com.quavovo.activity;

/**
 * Shows the last message.
 */
class ScrollToBottomTask implements Runnable {
	private final GroupSessionActivity activity;

	ScrollToBottomTask(GroupSessionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshList();
	}
}
