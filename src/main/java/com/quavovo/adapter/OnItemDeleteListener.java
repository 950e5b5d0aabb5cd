/*
 * Receives the list position of a group whose delete icon was tapped.
 */
package com.quavovo.adapter;

public interface OnItemDeleteListener {

	void onItemDelete(final int position);
}
