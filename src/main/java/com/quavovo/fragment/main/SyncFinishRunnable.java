package com.quavovo.fragment.main;

import android.view.View;

/** Hides the sync note a second after the own cards' sync ended. */
class SyncFinishRunnable implements Runnable {

	final ExchangeFragment fragment;

	SyncFinishRunnable(ExchangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.syncToast.setVisibility(View.GONE);
	}
}
