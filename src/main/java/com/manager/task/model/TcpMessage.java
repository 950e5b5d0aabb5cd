package com.manager.task.model;

/**
 * One message of a push reply: its type (as PushConnectionThread.showNotifications reads it), the
 * user or group it concerns, its id (the client shows each id once) and its content.
 */
public class TcpMessage {

	public int msgType;
	public String fromUserId;
	public int uuid;
	public String msgContent;
}
