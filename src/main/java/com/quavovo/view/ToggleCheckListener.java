package com.quavovo.view;

import android.view.View;

/**
 * Told when a ToggleItem's checked state changes.
 */
public interface ToggleCheckListener {

	void onCheckedChanged(View view, boolean isChecked);
}
