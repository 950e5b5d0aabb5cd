package com.quavovo.fragment.main;

import android.widget.AbsListView;

/**
 * Reaching the last group loads the next page, while more may follow and none is loading.
 */
class ScrollListener implements AbsListView.OnScrollListener {
	final GroupFragment fragment;

	ScrollListener(GroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& fragment.hasMore && !fragment.loading) {
			fragment.loadNextPage();
		}
	}
}
