package com.quavovo.fragment.main;

import com.quavovo.entity.CardInfo;

/**
 * The one-row number dialog (the card has no number code): the row opens the code picker. The row is handled as the
 * two-row dialog's are (handleNumberChoice reads the index by the number of rows).
 */
class PhoneFlagClickListener extends NumberFlagClickListener {

	PhoneFlagClickListener(CardListFragment fragment, CardInfo card) {
		super(fragment, card);
	}
}
