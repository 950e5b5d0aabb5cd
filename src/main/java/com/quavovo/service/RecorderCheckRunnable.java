/*
 * Refreshes the recorder service's status, but only while its static media recorder exists and
 * recording is on.
 */
package com.quavovo.service;

class RecorderCheckRunnable implements Runnable {

    final RecorderService recorder;

    RecorderCheckRunnable(RecorderService recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        if (null != RecorderService.mediaRecorder && recorder.isRecording) {
            recorder.updateStatus();
        }
    }

}
