package com.quavovo.fragment.main;

import android.content.DialogInterface;

import com.quavovo.request.AccountActions;

/** Delete confirmed (dialog 518): the current card is deleted on the server (1040). */
class ConfirmListener implements DialogInterface.OnClickListener {

	final ExchangeFragment fragment;

	ConfirmListener(ExchangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.confirmDialog.dismiss();
		AccountActions.deleteMyCard(fragment, fragment.currentCard.getCardId());
	}
}
