package com.quavovo.entity;

import java.io.Serializable;

/**
 * A group or organisation entry.
 */
public class OrgItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String displayName;
	public String groupId;
	public String groupRemark;
	public int groupType;
	public String groupNo;
}
