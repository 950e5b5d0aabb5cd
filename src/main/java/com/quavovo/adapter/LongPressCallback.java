package com.quavovo.adapter;

import android.view.View;

/**
 * Receives long presses on a message's bubble, text or attachment, with the bubble and the row position.
 */
public interface LongPressCallback {
	public void onLongPress(View view, int position);
}
