package com.quavovo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.melmerix.emipianxwt.R;

/**
 * Shown to a visitor (signed in by the phone's number only): the button to log in to an account.
 */
public class VisitorView extends Button {

	public VisitorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(R.string.visitor_hint);
	}

	public void setLoginListener(int tag, OnClickListener listener) {
		setTag(tag);
		setOnClickListener(listener);
	}
}
