package com.quavovo.activity;

/**
 * The one-to-one chat screen: the user the chat is with, the one member the push thread reads.
 */
public class SessionActivity extends BaseActivity {

	/** The user this chat is with. */
	public String getSessionUserId() {
		return getIntent().getStringExtra(com.manager.task.constant.IntentExtras.OWNER_ID);
	}
}
