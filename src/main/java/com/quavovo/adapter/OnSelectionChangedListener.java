/*
 * Called after an edit-mode row tap changes the selected group.
 */
package com.quavovo.adapter;

public interface OnSelectionChangedListener {
	void onSelectionChanged();
}
