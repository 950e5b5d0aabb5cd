/*
 * Dismisses the confirm dialog, then calls the caller's positive listener, if set, passing
 * contentView, which ConfirmDialog leaves null.
 */
package com.quavovo.dialog;

import android.content.DialogInterface;

class ConfirmOkClickListener implements DialogInterface.OnClickListener {
	final ConfirmDialog owner;

	ConfirmOkClickListener(ConfirmDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dialog.dismiss();
		if (owner.positiveListener != null)
			owner.positiveListener.onClick(owner.contentView);
	}
}
