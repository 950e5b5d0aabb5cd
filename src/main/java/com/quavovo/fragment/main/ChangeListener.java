package com.quavovo.fragment.main;

import com.quavovo.view.scrollmipian.MiPianScroll;

/** The card shown in the exchange tab became current; none on the add page. */
class ChangeListener implements MiPianScroll.OnChangeListener {

	final ExchangeFragment fragment;

	ChangeListener(ExchangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChange(int page) {
		fragment.currentCard = fragment.cardList != null && page < fragment.cardList.size() ? fragment.cardList.get(page) : null;
		fragment.setButtonsEnabled(fragment.currentCard != null);
	}
}
