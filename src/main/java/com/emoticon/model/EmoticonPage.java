package com.emoticon.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A category's emoticons cut into pages of perPage cells in a grid of columns; the last cell of
 * each page is the delete key.
 */
public class EmoticonPage {
	public final int perPage;
	public final int columns;
	private final List<Emoticon> items;

	public EmoticonPage(int perPage, int columns, List<Emoticon> items) {
		this.perPage = perPage;
		this.columns = columns;
		this.items = items == null ? new ArrayList<Emoticon>() : items;
	}

	public int getPageCount() {
		return Math.max(1, (items.size() + perPage - 2) / (perPage - 1));
	}

	public List<Emoticon> getPage(int index) {
		int start = index * (perPage - 1);
		return items.subList(Math.min(start, items.size()), Math.min(start + perPage - 1, items.size()));
	}
}
