package com.quavovo.event.message;

import com.quavovo.entity.CardFilter;

/** A card group was picked. */
public class GroupSelectedEvent extends AppEvent {

	public CardFilter group;

	public GroupSelectedEvent(CardFilter group) {
		this.group = group;
	}
}
