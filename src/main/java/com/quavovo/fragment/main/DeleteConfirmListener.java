package com.quavovo.fragment.main;

import android.view.View;

import com.quavovo.request.AccountActions;

/** Delete confirmed: the selected cards are deleted (result 1060) and selection mode ends. */
class DeleteConfirmListener implements View.OnClickListener {

	final CardListFragment fragment;

	DeleteConfirmListener(CardListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AccountActions.deleteCards(fragment, fragment.selectedCards);
		fragment.contentFragment.exitSelectionMode();
	}
}
