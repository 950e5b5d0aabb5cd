/*
 * Serializable chat message carrying its text, times, state, sender and paging fields, most of
 * them public and written directly. A few fields sit behind getters and setters, and attachments
 * is private: setAttachments takes a copy of the list it is given, while getAttachments hands out
 * the held list itself, so edits made through the getter do change the message.
 */
package com.quavovo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A chat message.
 */
public class ChatMessage implements Serializable {
	/**
	 * Kept at 1; the attachments list is serialized too, and Attachment is serializable.
	 */
	private static final long serialVersionUID = 1L;

	public String msgId;
	public String messageId;
	public int id;
	public String chatId;
	public String content;
	public String sourceText;
	public String note;
	public long time;
	public long sendTime;
	public long timestamp;
	public int state;
	public int status;
	public int direction;
	public int boxType;
	public String senderId;
	public String senderName;
	public String ownerId;
	public String ownerName;
	public String userId;
	public String fromName;
	public String fromUserId;
	public String fromId;
	public String friendName;
	public String friendPhoto;
	public String chatFromId;
	public String name;
	public String company;
	public int senderType;
	public int msgType;
	public String targetId;
	public String sessionId;
	public String peerName;
	public String companyId;
	public int sendFlag;
	public int queryStart;
	public int queryOffset;
	public int lastId;
	public int sortOrder;
	public int pageSize;
	/**
	 * Both lists are null until assigned, and nothing here keeps them the same length.
	 */
	public ArrayList<String> atUserIds;
	public ArrayList<String> atUserNames;
	public int attachCount;
	public boolean resending;
	public long resSize;
	public int resType;
	public String fileName;
	public String smallImage;
	public String largeImage;
	public String filePath;
	public String contactCardId;
	public String contactCardName;
	/**
	 * These five are reached only through their accessors; the ints default to 0.
	 */
	private int flags;
	private int readType;
	private String source;
	private int uploadProgress;
	private int downloadProgress;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getReadType() {
		return readType;
	}

	public void setReadType(int readType) {
		this.readType = readType;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getUploadProgress() {
		return uploadProgress;
	}

	public void setUploadProgress(int uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	/**
	 * Null until setAttachments gives a list, so getAttachments can return null.
	 */
	private ArrayList<Attachment> attachments;

	public List<Attachment> getAttachments() {
		return attachments;
	}

	// copies: the sender clears its own list right after handing it over
	public void setAttachments(ArrayList<Attachment> attachments) {
		// A null argument stores null; otherwise a new ArrayList with the same elements is stored,
		// so clearing the caller's list later leaves this one intact, though the Attachment
		// objects themselves are shared.
		this.attachments = attachments == null ? null : new ArrayList<Attachment>(attachments);
	}
}
