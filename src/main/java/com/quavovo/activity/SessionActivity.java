package com.quavovo.activity;

/**
 * Placeholder (issue 9) for the one-to-one chat screen, with only the member the push thread reads.
 */
public class SessionActivity extends BaseActivity {

	/** The user this chat is with. */
	public String getSessionUserId() {
		return getIntent().getStringExtra(com.manager.task.constant.IntentExtras.OWNER_ID);
	}
}
