package com.quavovo.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A card folder (filter of the card list).
 */
public class CardFilter {
	private String id;
	private String name;
	private int count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	// the cards a user can publish with
	/** The cards that are on the server (have a card id); never null. */
	public static List<CardInfo> filterValid(List<CardInfo> cards) {
		List<CardInfo> valid = new ArrayList<>();
		for (CardInfo card : cards) {
			if (card != null && !TextUtils.isEmpty(card.getCardId())) {
				valid.add(card);
			}
		}
		return valid;
	}
}
