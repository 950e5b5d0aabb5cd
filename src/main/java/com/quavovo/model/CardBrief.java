package com.quavovo.model;

/**
 * Short form of a card for lists.
 */
public class CardBrief {
	public String ownerId;
	public long updateTime;
	public int type;
	public String headImage;
	public String cardId;
	public String name;
	public String company;
	public String mobile;
	public String email;
}
