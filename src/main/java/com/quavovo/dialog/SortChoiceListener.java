/*
 * Records each tap in the single-choice list on the adapter, where the confirm listener later
 * reads it; nothing is stored until then.
 */
package com.quavovo.dialog;

import android.content.DialogInterface;

import com.quavovo.adapter.CardSortAdapter;

class SortChoiceListener implements DialogInterface.OnClickListener {
	final CardSortDialog owner;
	private final CardSortAdapter sortAdapter;

	SortChoiceListener(CardSortDialog owner, CardSortAdapter sortAdapter) {
		this.owner = owner;
		this.sortAdapter = sortAdapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		sortAdapter.setSelection(which);
	}
}
