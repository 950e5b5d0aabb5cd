package com.quavovo.event.message;

/** Upload/download progress (percent) of a message's attachment, keyed by the message id. */
public class ProgressEvent extends AppEvent {

	public int progress;
	public int type;
	public String uuid;

	public ProgressEvent(int progress, int type, String uuid) {
		this.progress = progress;
		this.type = type;
		this.uuid = uuid;
	}
}
