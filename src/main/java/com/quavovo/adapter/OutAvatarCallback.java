/*
 * Receives taps on an outgoing row's avatar, with the avatar view and the row position.
 */
package com.quavovo.adapter;

import android.view.View;

public interface OutAvatarCallback {
	public void onAvatarClick(View view, int position);
}
