package com.quavovo.activity;

import com.quavovo.view.login.ResizeLayout;

/**
 * When the keyboard opens (the screen gets lower) the last message stays in view.
 */
class GroupSessionResizeListener implements ResizeLayout.OnResizeListener {
	private final GroupSessionActivity activity;

	GroupSessionResizeListener(GroupSessionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		if (h < oldh) {
			activity.footView.postDelayed(new ScrollToBottomTask(activity), 50);
		}
	}
}
