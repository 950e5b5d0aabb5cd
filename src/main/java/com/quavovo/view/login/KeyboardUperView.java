package com.quavovo.view.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolls the login form so that its bottom part (setView) stays above the soft keyboard, and
 * reports touches (to hide the keyboard).
 */
public class KeyboardUperView extends ScrollView {

	public interface onTouchListener {
		void onTouch();
	}

	public interface OnResizeEnd {
		void onResizeEnd();
	}

	private View view;
	private onTouchListener touchListener;
	private OnResizeEnd onResizeEnd;

	public KeyboardUperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The view to keep visible while the keyboard is open. */
	public void setView(View view) {
		this.view = view;
	}

	public void setOnTouchListener(onTouchListener listener) {
		this.touchListener = listener;
	}

	public void setOnResizeEnd(OnResizeEnd onResizeEnd) {
		this.onResizeEnd = onResizeEnd;
	}

	/**
	 * open: scrolls until the bottom of the kept view fits in height; closed: back to the top.
	 */
	public void setKeyboardState(final boolean open, final int height) {
		post(new Runnable() {

			@Override
			public void run() {
				int y = 0;
				if (open && view != null) {
					y = Math.max(0, bottomOf(view) - height);
				}
				smoothScrollTo(0, y);
				if (onResizeEnd != null) {
					onResizeEnd.onResizeEnd();
				}
			}
		});
	}

	/** Bottom of v in this view's content coordinates. */
	private int bottomOf(View v) {
		int bottom = v.getBottom();
		View parent = (View) v.getParent();
		while (parent != null && parent != this) {
			bottom += parent.getTop();
			parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
		}
		return bottom;
	}

	/** Reached by touches that no child takes, i.e. outside the inputs and buttons. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && touchListener != null) {
			touchListener.onTouch();
		}
		return super.onTouchEvent(ev);
	}
}
