/*
 * Dismisses the code change hint dialog, then passes its inflated content view to the caller's
 * positive listener, if one was set.
 */
package com.quavovo.dialog;

import android.content.DialogInterface;

class HintCodeOkClickListener implements DialogInterface.OnClickListener {
	final HintCodeDialog owner;

	HintCodeOkClickListener(HintCodeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		owner.dialog.dismiss();
		if (owner.positiveListener != null)
			owner.positiveListener.onClick(owner.contentView);
	}
}
