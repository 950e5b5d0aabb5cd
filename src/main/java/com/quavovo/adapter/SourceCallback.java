package com.quavovo.adapter;

/**
 * Receives taps on a system message: type 1 bulletin, 11 share, 0 other.
 */
public interface SourceCallback {
	public void onSourceClick(int type);
}
