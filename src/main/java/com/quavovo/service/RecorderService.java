package com.quavovo.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Audio recorder service (QuavovoApplication.recorderIntent): records from the microphone to
 * record.amr in the cache folder from its start until it is stopped. RecorderCheckRunnable polls it
 * while it records.
 */
public class RecorderService extends Service {

	/** How often RecorderCheckRunnable reads the level. */
	static final long CHECK_INTERVAL_MS = 200;

	static MediaRecorder mediaRecorder;

	boolean isRecording = false;

	/** Last peak amplitude read from the recorder. */
	int level = 0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final RecorderCheckRunnable checkRunnable = new RecorderCheckRunnable(this);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!isRecording) {
			mediaRecorder = new MediaRecorder();
			try {
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mediaRecorder.setOutputFile(new File(getCacheDir(), "record.amr").getPath());
				mediaRecorder.prepare();
				mediaRecorder.start();
				isRecording = true;
				handler.postDelayed(checkRunnable, CHECK_INTERVAL_MS);
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
				mediaRecorder.release();
				mediaRecorder = null;
				stopSelf();
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(checkRunnable);
		if (isRecording) {
			isRecording = false;
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Reads the level and checks again after CHECK_INTERVAL_MS. */
	void updateStatus() {
		level = mediaRecorder.getMaxAmplitude();
		handler.postDelayed(checkRunnable, CHECK_INTERVAL_MS);
	}
}
