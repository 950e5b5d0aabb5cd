package com.quavovo.card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A card's face data: its faces (front, back), each with its size and items.
 */
public class CardDataSource implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<CardFace> faces = new ArrayList<CardFace>();

	/** The faces in order; face i has index i + 1. */
	public List<CardFace> getFaces() {
		return faces;
	}
}
