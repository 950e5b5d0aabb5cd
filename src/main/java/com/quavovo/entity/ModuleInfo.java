package com.quavovo.entity;

import java.util.ArrayList;

/**
 * A module sync answer: the module's version now, and the ids removed from it since the asked version.
 */
public class ModuleInfo {
	public long version;
	public ArrayList<String> removedIds = new ArrayList<String>();
}
