package com.quavovo.entity;

/**
 * One check (approval step) of a document.
 */
public class DocCheck {
	public long checkId;
	public long checkTime;
	public String docId;
	public int status;
	public String note;
	public String checkCardId;
	public String checkName;
}
