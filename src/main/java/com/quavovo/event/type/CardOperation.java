package com.quavovo.event.type;

/** What happened to a card; DEFAULT is a change of the user's default card or own info. */
public enum CardOperation {
	ADD, MODIFY, DELETE, DEFAULT
}
