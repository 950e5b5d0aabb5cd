/*
 * Dialog button that dismisses its CardFaceView's current dialog, keeping the selected item's text
 * as it was.
 */
package com.quavovo.view;

import android.content.DialogInterface;

class EditCancelListener implements DialogInterface.OnClickListener {

	private final CardFaceView view;

	EditCancelListener(CardFaceView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.dialog.dismiss();
	}
}
