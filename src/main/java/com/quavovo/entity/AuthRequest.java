package com.quavovo.entity;

/**
 * A request to join a group, waiting for approval.
 */
public class AuthRequest {
	public String authId;
	public String groupId;
	public String groupName;
	public String note;
	public String peerId;
	public String peerName;
	public String peerCompany;
	public long reqTime;
	public int peerLevel;
}
