package com.quavovo.event.type;

/** Whose card a card event is about: the user's own cards or other people's. */
public enum CardOwnerType {
	SELF, OTHER
}
