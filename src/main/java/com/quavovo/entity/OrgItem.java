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

	// issue 8: chat session types: 0 normal group, 1 other group, 2 company chat, 3 department chat
	public static boolean isGroup(int type) {
		return type == 0 || type == 1;
	}

	public static boolean isOrg(int type) {
		return type == 2 || type == 3;
	}

	/** The chat's "more" menu is only for the known session types. */
	public static boolean isMenuHidden(int type) {
		return !isGroup(type) && !isOrg(type);
	}

	/** Title of an org chat. */
	public static String getName(int orgType) {
		return com.quavovo.app.QuavovoApplication.getContext().getString(orgType == 3
				? com.melmerix.emipianxwt.R.string.chat_org_department : com.melmerix.emipianxwt.R.string.chat_org_company);
	}
}
