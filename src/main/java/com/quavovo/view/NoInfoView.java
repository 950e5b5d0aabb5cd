package com.quavovo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The text a list shows in its place when it has nothing (or failed) to show.
 */
public class NoInfoView extends TextView {

	public NoInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setTextGravity(int gravity) {
		setGravity(gravity);
	}
}
