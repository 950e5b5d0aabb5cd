package com.quavovo.view;

import android.view.ScaleGestureDetector;

/**
 * Two-finger zoom of a CardFaceView about the fingers' focus; fingers closer than the view's
 * minDistance do not zoom.
 */
class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

	private final CardFaceView view;

	ScaleListener(CardFaceView view) {
		this.view = view;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		view.pivotX = detector.getFocusX();
		view.pivotY = detector.getFocusY();
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (view.fingersApart) {
			view.setScale(view.scale * detector.getScaleFactor());
		}
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
