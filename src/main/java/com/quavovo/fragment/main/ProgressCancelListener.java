package com.quavovo.fragment.main;

import android.content.DialogInterface;

/**
 * Cancelling the market's progress dialog stops the request and the loading.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final SupplyDemandFragment fragment;

	ProgressCancelListener(SupplyDemandFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		fragment.cancelLoad();
	}
}
