/*
 * Checks that playing a second clip while the first still plays ends with audio focus requested,
 * not abandoned. FocusLog shadows AudioManager and records in a static field which of
 * requestAudioFocus or abandonAudioFocus ran last, passing each call on to Robolectric's shadow.
 */
package com.quavovo.data;

import static org.junit.Assert.assertEquals;

import android.media.AudioManager;

import com.quavovo.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioPlayerTest.FocusLog.class)
public class AudioPlayerTest {

	/** The audio manager, noting whether its focus was last requested or abandoned. */
	@Implements(AudioManager.class)
	public static class FocusLog extends ShadowAudioManager {
		/**
		 * Static, so it keeps the last call from any test; it stays null until a focus call
		 * happens.
		 */
		static String last;

		@Implementation
		protected int requestAudioFocus(AudioManager.OnAudioFocusChangeListener l, int stream, int hint) {
			last = "requested";
			return super.requestAudioFocus(l, stream, hint);
		}

		@Implementation
		protected int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener l) {
			last = "abandoned";
			return super.abandonAudioFocus(l);
		}
	}

	@Test
	public void aClipPlayedWhileAnotherPlaysHoldsTheFocus() throws Exception {
		AppState.reset();
		// Every data source reports a 1000 ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioPlayer player = AudioPlayer.getInstance();
		player.play("/voice/one.amr", AudioManager.STREAM_MUSIC);
		player.play("/voice/two.amr", AudioManager.STREAM_MUSIC);
		assertEquals(2, player.getState());
		// Had the switch abandoned focus after requesting it for the second clip, this would read
		// "abandoned".
		assertEquals("requested", FocusLog.last);
	}
}
