/*
 * Dismisses the code change hint dialog, then passes its inflated content view to the caller's
 * negative listener, if one was set.
 */
package com.quavovo.dialog;

import android.content.DialogInterface;

class HintCodeCancelClickListener implements DialogInterface.OnClickListener {
	final HintCodeDialog owner;

	HintCodeCancelClickListener(HintCodeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		owner.dialog.dismiss();
		if (owner.negativeListener != null)
			owner.negativeListener.onClick(owner.contentView);
	}
}
