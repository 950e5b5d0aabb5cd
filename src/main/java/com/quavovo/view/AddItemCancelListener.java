/*
 * Cancel button of a CardFaceView dialog: it only dismisses the view's current dialog and adds
 * nothing.
 */
package com.quavovo.view;

import android.content.DialogInterface;

class AddItemCancelListener implements DialogInterface.OnClickListener {

	private final CardFaceView view;

	AddItemCancelListener(CardFaceView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.dialog.dismiss();
	}
}
