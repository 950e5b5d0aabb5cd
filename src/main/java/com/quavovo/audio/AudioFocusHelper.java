package com.quavovo.audio;

import android.media.AudioManager;

import com.quavovo.data.AudioPlayer;

/**
 * The one audio focus listener of the voice player: losing focus stops the clip.
 */
public class AudioFocusHelper {

	private static final AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				AudioPlayer.getInstance().stop();
			}
		}
	};

	public static AudioManager.OnAudioFocusChangeListener getListener() {
		return listener;
	}
}
