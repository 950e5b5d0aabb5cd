package com.quavovo.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;

/**
 * Audio recorder service. RecorderCheckRunnable polls it while it records.
 */
public class RecorderService extends Service {

	static MediaRecorder mediaRecorder;

	boolean isRecording = false;

	/** Last peak amplitude read from the recorder. */
	int level = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void updateStatus() {
		level = mediaRecorder.getMaxAmplitude();
	}
}
