package com.quavovo.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the content of a new card item on one line: line breaks typed or pasted are removed.
 */
class TextWatcherAdapter implements TextWatcher {

	private final CardFaceView view;
	private final EditText editText;

	TextWatcherAdapter(CardFaceView view, EditText editText) {
		this.view = view;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		for (int i = s.length() - 1; i >= 0; i--) {
			if (s.charAt(i) == '\n' || s.charAt(i) == '\r') {
				s.delete(i, i + 1);
			}
		}
	}
}
