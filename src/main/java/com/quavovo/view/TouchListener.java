package com.quavovo.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands a CardFaceView's touches to its zoom and gesture detectors. fingersApart tells the zoom
 * whether two fingers are far enough apart.
 */
class TouchListener implements View.OnTouchListener {

	private final CardFaceView view;

	TouchListener(CardFaceView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		view.fingersApart = event.getPointerCount() > 1
				&& view.pointerDistance(event) >= view.minDistance;
		view.scaleDetector.onTouchEvent(event);
		view.gestureDetector.onTouchEvent(event);
		return true;
	}
}
