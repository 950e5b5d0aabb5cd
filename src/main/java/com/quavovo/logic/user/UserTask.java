package com.quavovo.logic.user;

import com.manager.task.base.Task;

/**
 * A task about one card, named by its card id; tasks on the same card share an id.
 */
public abstract class UserTask extends Task {

	protected String cardId;

	public UserTask(String cardId) {
		this.cardId = cardId;
	}

	@Override
	protected int getType() {
		return cardId == null ? 0 : cardId.hashCode();
	}
}
