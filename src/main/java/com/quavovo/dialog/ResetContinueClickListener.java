/*
 * Only dismisses the back hint, so the user stays on the current screen.
 */
package com.quavovo.dialog;

import android.content.DialogInterface;

class ResetContinueClickListener implements DialogInterface.OnClickListener {
	final ResetPasswordBackDialog owner;

	ResetContinueClickListener(ResetPasswordBackDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dialog.dismiss();
	}
}
