/*
 * Dialog button that only dismisses its CardFaceView's current dialog; the card face is left
 * unchanged.
 */
package com.quavovo.view;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {

	private final CardFaceView view;

	DeleteCancelListener(CardFaceView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.dialog.dismiss();
	}
}
