package com.quavovo.data;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.audio.AudioFocusHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Shared player for audio files. state is 0 when stopped and 2 while playing.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener,
		android.media.MediaPlayer.OnErrorListener {

	private static AudioPlayer instance;

	// 0：停止，2：播放中
	private int state = 0;

	private SmsClickListener listener = null;
	private Context context;
	private PowerManager.WakeLock wakeLock = null;

	private MediaPlayer player = null;

	public static String currentFilePath = "", currentStatus = "null";

	/**
	 * Created lazily with the application context on first use.
	 */
	public static AudioPlayer getInstance() {
		if (null == instance) {
			instance = new AudioPlayer(QuavovoApplication.getContext());
		}

		return instance;
	}

	public AudioPlayer(Context context) {
		this.context = context;

		/**
		 * 获取电源管理器
		 */
		PowerManager pManager = (PowerManager) this.context
				.getSystemService(Context.POWER_SERVICE);

		/**
		 * 获取PowerManager.WakeLock对象，,可以是：.PARTIAL_WAKE_LOCK，屏幕需要到按电源的时候才会黑，CPU不会停止.
		 * SCREEN_DIM_WAKE_LOCK，屏幕会变暗，CPU不会停止.SCREEN_BRIGHT_WAKE_LOCK，屏幕一直亮，CPU不会停止.
		 * FULL_WAKE_LOCK，屏幕一直亮，CPU不会停止
		 */
		wakeLock = pManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"TAG");
	}

	public void setListener(SmsClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取当前语音状态
	 */
	public int getState() {
		return this.state;
	}

	/**
	 * 播放音频文件
	 * 
	 * @param filePath
	 */
	public void play(String filePath, int streamType) {
		currentFilePath = filePath;
		File file = new File(filePath);

		// 播放前先检查当前音频状态

		if (getState() == 2) {
			// Any current playback is stopped first, so only one MediaPlayer is alive at a time.
			stop();
		}

		// Asks for transient focus before playing, after the stop() above, which abandons it.
		QuavovoApplication.audioManager.requestAudioFocus(AudioFocusHelper.getListener(),
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

		// 初始化MediaPlayer对象
		player = new MediaPlayer();

		try {
			player.setDataSource(file.getAbsolutePath());
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);

			// streamType is passed straight through as the audio stream type.
			player.setAudioStreamType(streamType);
			// 设置最大音量
			player.setVolume(1.0f, 1.0f);
			// 播放
			player.prepare();
			player.start();
			// The wake lock is taken only after start succeeds, so a failed start never holds it.
			// stop() releases it.
			this.wakeLock.acquire();

		} catch (FileNotFoundException e) {
			// Error codes: -4 file not found, 2 bad argument, -3 other I/O failure. The player is
			// released and state goes back to 0.
			notifyError(-4);
			setState(0);
			player.release();
			player = null;
			return;
		} catch (IllegalArgumentException e1) {
			notifyError(2);
			setState(0);
			player.release();
			player = null;
			return;
		} catch (IOException e2) {

			notifyError(-3);
			setState(0);
			player.release();
			player = null;
			return;
		}

		setState(2);
	}

	// 停止播放音频文件
	public void stop() {
		QuavovoApplication.audioManager.abandonAudioFocus(AudioFocusHelper.getListener());
		// Focus is abandoned even when nothing is playing. The lock release and player teardown
		// happen only when a player exists, matching the acquire in play.
		if (this.player != null) {
			wakeLock.release();
			this.player.stop();
			this.player.release();
			this.player = null;
			setState(0);

			currentStatus = "null";
		}
	}

	/**
	 * 发生错误
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		notifyError(1);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	/**
	 * 播放完成
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();

		// Removes the overlay view if one was shown during playback, then clears the flag even if
		// removal failed.
		if (QuavovoApplication.locked) {
			try {
				QuavovoApplication.windowManager
						.removeView(QuavovoApplication.overlayView);

			} catch (Exception e) {
				DebugLog.error("dev 语音播放结束，remove黑屏view error: "+e.toString());
			}

			QuavovoApplication.locked = false;
		}

		QuavovoApplication.audioManager.setMode(AudioManager.MODE_NORMAL);

		// 免提功能
		QuavovoApplication.audioManager.setSpeakerphoneOn(true);

		currentStatus = "null";
	}

	/**
	 * 播放状态改变
	 * 
	 * @param state
	 */
	public void setState(int state) {
		// Listeners hear only real changes. Setting the same state again is silent. The state is
		// also copied into QuavovoApplication.audioPlayerState.
		if (state != this.state) {
			this.state = state;

			QuavovoApplication.audioPlayerState = this.state;

			notifyState(this.state);
		}
	}

	/**
	 * 播放状态改变时的回调
	 * 
	 * @param state
	 */
	private void notifyState(int state) {
		if (listener != null)
			listener.onStateChanged(state);
	}

	public void notifyError(int errorCode) {
		if (listener != null)
			listener.onPlayError(errorCode);
	}

}
