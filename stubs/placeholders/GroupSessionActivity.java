package com.quavovo.activity;

/**
 * Placeholder (issue 9) for the group chat screen, with only the member the push thread reads, until
 * the real src/main/java/com/quavovo/activity/GroupSessionActivity.java compiles (group chat issue).
 * It sits at the root of its source folder so that the pom's exclude of the real file does not drop
 * it; delete this file and its source line in pom.xml when the real one joins the build.
 */
public class GroupSessionActivity extends BaseActivity {

	/** The group this chat is in. */
	public String getGroupId() {
		return getIntent().getStringExtra("groupid");
	}
}
