package com.quavovo.dialog;

import android.view.View;

/**
 * The dismiss button of CustomProgressDialog: a tap runs onCancel().
 */
public abstract class CancelListener implements View.OnClickListener {

	public abstract void onCancel();

	@Override
	public void onClick(View v) {
		onCancel();
	}
}
