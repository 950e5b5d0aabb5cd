/*
 * Dismisses the confirm dialog, then calls the caller's negative listener, if set, passing
 * contentView, which ConfirmDialog leaves null.
 */
package com.quavovo.dialog;

import android.content.DialogInterface;

class ConfirmCancelClickListener implements DialogInterface.OnClickListener {
	final ConfirmDialog owner;

	ConfirmCancelClickListener(ConfirmDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dialog.dismiss();
		if (owner.negativeListener != null)
			owner.negativeListener.onClick(owner.contentView);
	}
}
