package com.quavovo.logic.user;

import com.manager.task.base.Task;

/**
 * A task about one card or user, named by phone (a card id for the tasks that use it); tasks on the
 * same one share an id.
 */
public abstract class UserTask extends Task {

	protected String phone;

	public UserTask(String phone) {
		this.phone = phone;
	}

	@Override
	protected int getType() {
		return phone == null ? 0 : phone.hashCode();
	}
}
