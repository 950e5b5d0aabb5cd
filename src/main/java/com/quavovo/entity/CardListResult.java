package com.quavovo.entity;

import java.util.ArrayList;

/**
 * A card's list reply: its sign entries.
 */
public class CardListResult {
	public ArrayList<SignInfo> signList;
}
