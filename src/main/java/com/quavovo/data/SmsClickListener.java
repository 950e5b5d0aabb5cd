package com.quavovo.data;

/**
 * Listener of AudioPlayer: its state (0 stopped, 2 playing) and its error codes.
 */
public interface SmsClickListener {
	void onStateChanged(int state);

	void onPlayError(int code);
}
