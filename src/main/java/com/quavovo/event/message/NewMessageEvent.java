package com.quavovo.event.message;

/** A chat message arrived by push for the open chat (0 single, 1 group): that chat reloads. */
public class NewMessageEvent extends RefreshEvent {

	public NewMessageEvent(int action) {
		super(action);
	}
}
