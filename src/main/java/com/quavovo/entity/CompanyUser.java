package com.quavovo.entity;

/**
 * A company or department row of the organisation list.
 */
public class CompanyUser {
	public String userId;
	public String name;
	public String company;
	public int type;
	public int memberCount;
	public int departCount;
	public int status;
	public String icon;
}
