package com.quavovo.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavovo.request.AccountActions;

/** com.quavovo.msgcount: the counts changed, so the exchange requests are counted again (1130). */
class MsgCountReceiver extends BroadcastReceiver {

	final ExchangeFragment fragment;

	MsgCountReceiver(ExchangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AccountActions.getRequestCount(fragment);
	}
}
