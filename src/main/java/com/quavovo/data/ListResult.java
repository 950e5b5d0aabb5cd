package com.quavovo.data;

import java.util.ArrayList;

/**
 * A list sync answer: the items changed since the asked version, and the list's version now.
 */
public class ListResult<T> {
	private final ArrayList<T> items = new ArrayList<T>();
	private long version;

	public ArrayList<T> getItems() {
		return items;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}
}
