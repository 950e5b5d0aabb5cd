/*
 * Dialog button that leaves the removal to CardFaceView.deleteSelected; it does not dismiss the
 * dialog itself.
 */
package com.quavovo.view;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	private final CardFaceView view;

	DeleteConfirmListener(CardFaceView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.deleteSelected();
	}
}
