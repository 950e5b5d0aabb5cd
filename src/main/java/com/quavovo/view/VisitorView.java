package com.quavovo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;

/**
 * Shown to a visitor (signed in by the phone's number only): a hint and a login button.
 */
public class VisitorView extends LinearLayout {

	private final Button loginButton;

	public VisitorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TextView hint = new TextView(context);
		hint.setText(R.string.visitor_hint);
		addView(hint);
		loginButton = new Button(context);
		loginButton.setText(R.string.login);
		addView(loginButton);
	}

	public void setLoginListener(int tag, OnClickListener listener) {
		loginButton.setTag(tag);
		loginButton.setOnClickListener(listener);
	}
}
