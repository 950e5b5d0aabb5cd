package com.quavovo.activity;

/**
 * One member named with @ in a group message.
 */
class AtMember {
	final String userId;
	final String name;

	AtMember(GroupSessionActivity activity, String userId, String name) {
		this.userId = userId;
		this.name = name;
	}
}
