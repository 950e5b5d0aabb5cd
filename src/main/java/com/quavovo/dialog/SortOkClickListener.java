package com.quavovo.dialog;

import android.content.DialogInterface;

import com.quavovo.adapter.CardSortAdapter;
import com.quavovo.event.message.SelectionModeEvent;
import com.quavovo.session.UserSession;

class SortOkClickListener implements DialogInterface.OnClickListener {
	final CardSortDialog owner;
	private final CardSortAdapter sortAdapter;

	SortOkClickListener(CardSortDialog owner, CardSortAdapter sortAdapter) {
		this.owner = owner;
		this.sortAdapter = sortAdapter;
	}

	/**
	 * Publishes the adapter's selection as it is at the moment of the click, then dismisses.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The chosen type is kept, so the list and the next dialog start from it.
		UserSession.setSortType(sortAdapter.getSelection());
		// 发布排序方式变更事件
		de.greenrobot.event.EventBus.getDefault().post(new SelectionModeEvent(sortAdapter.getSelection()));
		
		owner.dialog.dismiss();
	}
}
