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

	// group types (groupType: 0 common group, 1 auto group, 2 company) and member list modes
	public static boolean isCommonGroup(int type) {
		return type == 0;
	}

	/** A group the server made by itself (e.g. for a company); it is shown by its type when it has no name. */
	public static boolean isAutoGroup(int type) {
		return type == 1;
	}

	public static String getAutoGroupName(int type) {
		return com.quavovo.app.QuavovoApplication.getContext().getString(com.melmerix.emipianxwt.R.string.group_auto);
	}

	/** Mode 1 lists a company's members, whose department goes where a group's member count goes. */
	public static boolean isOrgViewMode(int viewMode) {
		return viewMode == 1;
	}


	// chat session types: 0 normal group, 1 other group, 2 company chat, 3 department chat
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
