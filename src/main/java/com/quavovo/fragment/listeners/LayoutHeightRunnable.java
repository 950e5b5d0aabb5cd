/*
 * Copies the content view's current height into the fragment's listHeight field when run.
 */
package com.quavovo.fragment.listeners;

class LayoutHeightRunnable implements Runnable {
	
	final CardContentFragment fragment;

	LayoutHeightRunnable(CardContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.listHeight = fragment.contentView.getHeight();
	}

}
