package com.quavovo.event.message;

/** A sent message got its server id in place of the local one. */
public class MessageIdEvent extends AppEvent {

	public String oldId;
	public String newId;

	public MessageIdEvent(String oldId, String newId) {
		this.oldId = oldId;
		this.newId = newId;
	}
}
