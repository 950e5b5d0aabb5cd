package com.quavovo.fragment.main;

import android.view.View;
import android.widget.AdapterView;

import com.quavovo.entity.CardInfo;

/** The two-row number dialog: row 0 clears the card's number code, row 1 opens the code picker. */
class NumberFlagClickListener implements AdapterView.OnItemClickListener {

	final CardListFragment fragment;
	final CardInfo card;

	NumberFlagClickListener(CardListFragment fragment, CardInfo card) {
		this.fragment = fragment;
		this.card = card;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.optionDialog.dismiss();
		fragment.handleNumberChoice(card, position);
	}
}
