package com.quavovo.event.message;

/**
 * An upload or page action. action (also read as the request code) says what happened; value is
 * a text, the total count or {done, total}; tag names the page or dialog the event is for (for
 * card uploads, the user name).
 */
public class UploadEvent extends AppEvent {

	private int action;
	private Object value;
	private String tag;
	private Object extra;

	public UploadEvent(int action) {
		this.action = action;
	}

	public UploadEvent(int action, String value, String tag) {
		this.action = action;
		this.value = value;
		this.tag = tag;
	}

	public UploadEvent(int action, int total, String name) {
		this.action = action;
		this.value = total;
		this.tag = name;
	}

	public UploadEvent(int action, int[] progress, String name) {
		this.action = action;
		this.value = progress;
		this.tag = name;
	}

	public int getAction() {
		return action;
	}

	public int getRequestCode() {
		return action;
	}

	public String getTag() {
		return tag;
	}

	public void setName(String name) {
		this.tag = name;
	}

	/** The text value; null when the value is a count. */
	public String getValue() {
		return value instanceof String ? (String) value : null;
	}

	/** The label picked in a dialog, carried as the text value. */
	public String getSelectedText() {
		return getValue();
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	// the value whatever its kind (a count, {done, total}) for the upload screen
	public Object getData() {
		return value;
	}
}
