package com.quavovo.app;

/**
 * The signed-in user's messages as the badges see them: the unread count is read from the
 * account's database each time.
 */
public class MessageCenter {

	/** Received messages not read yet, chat rows and push records alike. */
	public int getUnreadCount() {
		return QuavovoApplication.getDatabase().getUnreadCount();
	}
}
