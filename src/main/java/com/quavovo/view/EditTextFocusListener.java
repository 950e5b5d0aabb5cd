package com.quavovo.view;

/**
 * Told when the chat input gains or loses focus.
 */
public interface EditTextFocusListener {
	void onEditTextFocusChange(boolean hasFocus);
}
