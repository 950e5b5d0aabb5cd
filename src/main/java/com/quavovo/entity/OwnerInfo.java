package com.quavovo.entity;

/**
 * Owner of a card or group.
 */
public class OwnerInfo {
	public String cardId;
	public String icon;
	public String smallImage;
	public String largeImage;
	public int memLevel;
	public String groupNo;
	public int groupType;
	public String ownerId;
	public String ownerName;
}
