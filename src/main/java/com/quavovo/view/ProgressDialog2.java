package com.quavovo.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress dialog with a message.
 */
public class ProgressDialog2 extends ProgressDialog {

	public ProgressDialog2(Context context, String message) {
		super(context);
		setMessage(message);
		setIndeterminate(true);
	}
}
