package com.quavovo.view;

/**
 * While a move button is held (isLongClick), moves the selected item of a CardFaceView one step
 * in the held direction every 100 ms, on the UI thread.
 */
class LongPressThread extends Thread {

	private final CardFaceView view;

	LongPressThread(CardFaceView view) {
		this.view = view;
	}

	@Override
	public void run() {
		final int direct = view.longPressDirection;
		while (view.isLongClick && !isInterrupted()) {
			view.post(new Runnable() {
				@Override
				public void run() {
					view.setCoordChange(direct);
				}
			});
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
