package com.quavovo.entity;

import com.manager.task.model.TcpMessage;

import java.util.ArrayList;

/**
 * One reply packet of the push server: its size, the sync flag the client echoes in its next poll,
 * the message count and the messages not seen before.
 */
public class PushResponse {

	public int dataSize;
	public int syncFlag;
	public int msgCount;
	public ArrayList<TcpMessage> messages;
}
