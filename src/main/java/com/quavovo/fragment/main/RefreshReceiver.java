package com.quavovo.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Card data changed elsewhere: the card list reloads. "quavovo_change_mode" switches the list
 * mode instead (extra "mode": 1 long-press selects cards, another value fixes number formats).
 */
class RefreshReceiver extends BroadcastReceiver {

	final CardListFragment fragment;

	RefreshReceiver(CardListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("quavovo_change_mode".equals(intent.getAction())) {
			fragment.setListMode(intent.getIntExtra("mode", 1));
		} else {
			fragment.reloadCards();
		}
	}
}
