package com.quavovo.model;

/**
 * The receipt a send answers with its batch code (-10000): whether the message itself went through.
 */
public class MessageReceipt {
	public boolean success;
}
