package com.quavovo.event.model;

import com.quavovo.event.message.AppEvent;

/** The signed-in user's relations changed (type 0: a user was removed by push). */
public class AccountChangedEvent extends AppEvent {

	public int type;
	public String value;

	public AccountChangedEvent(int type, String value) {
		this.type = type;
		this.value = value;
	}
}
