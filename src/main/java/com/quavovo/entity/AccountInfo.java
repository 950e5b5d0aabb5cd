/*
 * Serializable data holder with only public fields and no logic; callers read and write the fields
 * directly, and unset ints stay 0 and strings null.
 */
package com.quavovo.entity;

import java.io.Serializable;

/**
 * A group (or organisation) row.
 */
public class AccountInfo implements Serializable {
	/**
	 * Kept at 1 so stored rows keep reading back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String cardId;
	public String logo;
	public String groupNo;
	public int type;
	public int role;
	public int level;
	public int orgType;
	public int status;
	public String groupId;
	public String groupName;
	public String owner;
	public String groupRemark;
	public int memLevel;
	public int groupFlag;
	public String groupLogo;
	public int inviteAuth;
	public int memVisual;
	public int memType;
	public int addMode;
	public int canSearch;
	public String createName;
	public int memCount;
	public String myCardId;
	public int isMember;
	public int autoExchange;
	public int groupType;
	public String cardAlias;
	public int config;
}
