/*
 * Cancel button of the exchange tab's delete confirmation; nothing is sent to the server.
 */
package com.quavovo.fragment.main;

import android.content.DialogInterface;

/** Delete not confirmed: only closes dialog 518. */
class CancelListener implements DialogInterface.OnClickListener {

	final ExchangeFragment fragment;

	CancelListener(ExchangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismisses the fragment's shared confirmDialog field, not the dialog argument.
		fragment.confirmDialog.dismiss();
	}
}
