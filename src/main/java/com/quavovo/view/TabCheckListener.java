package com.quavovo.view;

import android.view.View;

/** Told when a TabItem's checked state changes. */
public interface TabCheckListener {
	void tabCheckChanged(View view, boolean isChecked);
}
