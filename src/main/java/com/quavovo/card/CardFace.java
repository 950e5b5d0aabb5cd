package com.quavovo.card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One side of a card: its index (1 front, 2 back), size and background, and its items.
 */
public class CardFace implements Serializable {
	private static final long serialVersionUID = 1L;

	private int index;
	private FaceSize size;
	/** Background image of a template face (Base64 or file path), or null. */
	private String background;
	private List<CardItem> items = new ArrayList<CardItem>();

	public CardFace(int index, FaceSize size) {
		this.index = index;
		this.size = size;
	}

	public int getIndex() {
		return index;
	}

	public FaceSize getSize() {
		return size;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public List<CardItem> getItems() {
		return items;
	}

	public void setItems(List<CardItem> items) {
		this.items = items;
	}
}
