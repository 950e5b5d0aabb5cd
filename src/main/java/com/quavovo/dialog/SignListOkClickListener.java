/*
 * Closes the sign list dialog; there is no other action or callback.
 */
package com.quavovo.dialog;

import android.content.DialogInterface;

class SignListOkClickListener implements DialogInterface.OnClickListener {
	final SignListDialog owner;

	SignListOkClickListener(SignListDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dialog.dismiss();
	}
}
