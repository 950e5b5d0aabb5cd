package com.quavovo.fragment.main;

import android.view.View;
import android.widget.AdapterView;

import com.quavovo.entity.CardInfo;

/** The one-row number dialog (the card has no number code): the row opens the code picker. */
class PhoneFlagClickListener implements AdapterView.OnItemClickListener {

	final CardListFragment fragment;
	final CardInfo card;

	PhoneFlagClickListener(CardListFragment fragment, CardInfo card) {
		this.fragment = fragment;
		this.card = card;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.optionDialog.dismiss();
		fragment.handleNumberChoice(card, position);
	}
}
