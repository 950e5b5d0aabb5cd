/*
 * Receives taps on an incoming row's reply button, with a view of that row and the row position.
 */
package com.quavovo.adapter;

import android.view.View;

public interface ReplyCallback {
	public void onReplyClick(View view, int position);
}
