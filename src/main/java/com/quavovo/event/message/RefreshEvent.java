package com.quavovo.event.message;

/** Asks a chat screen to reload its messages; action 0 = single chat, 1 = group chat. */
public class RefreshEvent extends AppEvent {

	public int action;

	public RefreshEvent(int action) {
		this.action = action;
	}
}
