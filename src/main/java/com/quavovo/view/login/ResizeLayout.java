package com.quavovo.view.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the login screen: reports its size changes (the soft keyboard opening or closing).
 */
public class ResizeLayout extends LinearLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener onResizeListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.onResizeListener = listener;
	}

	/** Height of the top area: the first child, above the scrolling form. */
	public int getTopHeight() {
		return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (old size 0) is not a resize.
		if (onResizeListener != null && oldh != 0) {
			onResizeListener.OnResize(w, h, oldw, oldh);
		}
	}
}
