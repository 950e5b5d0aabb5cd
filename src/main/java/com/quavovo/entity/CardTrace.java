/*
 * Plain holder for one follow-up record: private fields behind getters and setters, plus public
 * clientId and clientName that callers read and write directly.
 */
package com.quavovo.entity;

/**
 * A follow-up record kept on a client card.
 */
public class CardTrace {
	private String traceId;
	private String note;
	private long recordTime;
	private String recordCardId;
	private String recordName;
	private int traceType;
	/**
	 * These two have no accessors and stay null until assigned.
	 */
	public String clientId;
	public String clientName;

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * No unit is fixed here, and it stays 0 when unset.
	 */
	public long getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}

	public String getRecordCardId() {
		return recordCardId;
	}

	public void setRecordCardId(String recordCardId) {
		this.recordCardId = recordCardId;
	}

	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	public int getTraceType() {
		return traceType;
	}

	public void setTraceType(int traceType) {
		this.traceType = traceType;
	}
}
