/*
 * Called after a group's arrow is tapped and its selection updated.
 */
package com.quavovo.adapter;

public interface OnExpandListener {
	void onExpand();
}
