/*
 * Cancel button of the logout dialog: it only dismisses the owner's dialog and does nothing else.
 */
package com.quavovo.dialog;

import android.content.DialogInterface;

class LogoutCancelClickListener implements DialogInterface.OnClickListener {
	final LogoutDialog owner;

	LogoutCancelClickListener(LogoutDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dialog.dismiss();
	}
}
