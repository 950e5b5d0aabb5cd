package com.quavovo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Placeholder (issue 12 writes the tab item): a bottom-bar button with its title.
 */
public class TabItem extends TextView {

	public TabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setTitle(int resId) {
		setText(resId);
	}
}
