package com.quavovo.entity;

import java.util.List;

/**
 * A row of a group's member list: a member (type 0), a company (1) or a department (10). status: 0
 * normal, 1 blocked, 2 isolated; role 10 admin, 0 plain member.
 */
public class MemberItem {
	public String id;
	public String name;
	public String orgName;
	public int type;
	public int status;
	public int role;
	public int photoFlag;
	public int memberCount;
	public List<MemberItem> children;
}
