package com.quavovo.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh around a list that is not its direct child: the pull starts only when the list
 * given to setScrollableView is scrolled to its top.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

	private View scrollableView;

	public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollableView(View view) {
		scrollableView = view;
	}

	@Override
	public boolean canChildScrollUp() {
		if (scrollableView != null && scrollableView.getVisibility() == View.VISIBLE) {
			return scrollableView.canScrollVertically(-1);
		}
		return super.canChildScrollUp();
	}
}
