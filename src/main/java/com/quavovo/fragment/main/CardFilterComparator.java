package com.quavovo.fragment.main;

import com.quavovo.entity.CardFilter;

import java.util.Comparator;

/**
 * Group order of the card list: "all_contacts" first, then by name (sort mode 1) or by card count,
 * largest first.
 */
class CardFilterComparator implements Comparator<CardFilter> {

	final CardListFragment fragment;

	CardFilterComparator(CardListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int compare(CardFilter a, CardFilter b) {
		boolean allA = "all_contacts".equals(a.getId());
		if (allA || "all_contacts".equals(b.getId())) {
			return allA ? -1 : 1;
		}
		if (fragment.sortMode == 1) {
			return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
		}
		return b.getCount() - a.getCount();
	}
}
