package com.quavovo.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the message list closes the keyboard and the emoji/more panel.
 */
class GroupSessionTouchHandler implements View.OnTouchListener {
	private final GroupSessionActivity activity;

	GroupSessionTouchHandler(GroupSessionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.hideInput();
			activity.footView.hidePanel();
		}
		return false;
	}
}
