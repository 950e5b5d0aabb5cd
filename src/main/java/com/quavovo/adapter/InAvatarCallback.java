/*
 * Receives taps on an incoming row's avatar, with the avatar view and the row position.
 */
package com.quavovo.adapter;

import android.view.View;

public interface InAvatarCallback {
	public void onInAvatarClick(View view, int position);
}
