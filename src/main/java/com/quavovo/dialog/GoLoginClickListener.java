/*
 * Dismisses the mobile registered dialog, then opens the login screen through goToLogin, which
 * also finishes the host activity.
 */
package com.quavovo.dialog;

import android.content.DialogInterface;

class GoLoginClickListener implements DialogInterface.OnClickListener {
	final MobileRegisteredDialog owner;

	GoLoginClickListener(MobileRegisteredDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		owner.dialog.dismiss();
		owner.goToLogin();
	}
}
