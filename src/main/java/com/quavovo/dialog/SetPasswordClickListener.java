/*
 * Dismisses the mobile registered dialog, then opens the password reset screen through
 * goToResetPassword with the stored number.
 */
package com.quavovo.dialog;

import android.content.DialogInterface;

class SetPasswordClickListener implements DialogInterface.OnClickListener {
	final MobileRegisteredDialog owner;

	SetPasswordClickListener(MobileRegisteredDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dialog.dismiss();
		owner.goToResetPassword();
	}
}
