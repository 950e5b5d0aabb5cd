/*
 * Shows a dialog holding a progress spinner and, after it in one padded row, the given message
 * text.
 */
package com.quavovo.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional message.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String message) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		// 16 dp turned into pixels by screen density; at density 2.0 this pads 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		layout.addView(text);
		setContentView(layout);
	}
}
