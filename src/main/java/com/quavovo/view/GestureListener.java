package com.quavovo.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * One-finger gestures on a CardFaceView: a tap acts on the item under it, a long press (view
 * mode) copies its text. The touch point is stored in canvas units; the view hit-tests it on its
 * next draw. Y is taken from the screen position less the view's top (yDif) when that is known.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {

	private final CardFaceView view;

	GestureListener(CardFaceView view) {
		this.view = view;
	}

	private void setTouch(MotionEvent e) {
		float y = view.yDif > 0 ? e.getRawY() - view.yDif : e.getY();
		view.touchX = e.getX() / view.scale;
		view.touchY = y / view.scale;
		view.postInvalidate();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		view.copyOnClick = false;
		view.clickEnabled = true;
		setTouch(e);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (view.getOpMode() == 0) {
			view.copyOnClick = true;
			setTouch(e);
		}
	}
}
