/*
 * Offers the card sort types as a single-choice list, preselecting the type stored in UserSession;
 * taps only change the adapter's selection until the confirm listener saves it.
 */
package com.quavovo.dialog;

import com.melmerix.emipianxwt.R;
import com.quavovo.adapter.CardSortAdapter;
import com.quavovo.session.UserSession;

/**
 * 名片排序方式选择对话框
 */

public class CardSortDialog extends BaseAlertDialog {

	@Override
	protected void buildDialog() {
		builder.setTitle(R.string.card_sort);

		CardSortAdapter sortAdapter = new CardSortAdapter(getActivity());
		sortAdapter.setSelection(UserSession.getSortType());

		builder.setSingleChoiceItems(sortAdapter, sortAdapter.getSelection(), new SortChoiceListener(this, sortAdapter));
		builder.setNegativeButton(R.string.ok, new SortOkClickListener(this, sortAdapter));
		builder.setPositiveButton(R.string.cancel, new SortCancelClickListener(this));
	}

}
