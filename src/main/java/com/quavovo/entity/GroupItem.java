package com.quavovo.entity;

/**
 * A group in the synced group list.
 */
public class GroupItem {
	public String id;
	public String name;
}
