package com.quavovo.view;

/**
 * Told when the selection of a text item on a CardFaceView (edit mode) changes.
 */
public interface ItemChangeListener {

	void onSelectionCleared();

	void onItemSelected();
}
