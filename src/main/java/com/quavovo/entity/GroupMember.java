package com.quavovo.entity;

/**
 * A member of a group or a contact.
 */
public class GroupMember {
	public String cardId;
	public String name;
	public int type;
	public int role;
	public String company;
	public long addDate;
	public int status;
	public int memLevel;
	public int auth;
	public int config;
	public int recognizing;
}
