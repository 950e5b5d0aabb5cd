package com.quavovo.view;

import android.media.MediaRecorder;

import java.io.File;

/**
 * Records one voice clip at a time from the microphone into an AMR file.
 */
public class VoiceRecorder {

	private MediaRecorder recorder;
	private String path;

	public boolean isRecording() {
		return recorder != null;
	}

	/** The clip being recorded, or the last one. */
	public String getPath() {
		return path;
	}

	public boolean start(String path) {
		release();
		new File(path).getParentFile().mkdirs();
		MediaRecorder r = new MediaRecorder();
		try {
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			r.setOutputFile(path);
			r.prepare();
			r.start();
		} catch (Exception e) {
			e.printStackTrace();
			r.release();
			return false;
		}
		recorder = r;
		this.path = path;
		return true;
	}

	/** The recorded file, or null when nothing was recorded. */
	public String stop() {
		if (recorder == null) {
			return null;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			path = null;
		}
		release();
		return path;
	}

	public void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
}
