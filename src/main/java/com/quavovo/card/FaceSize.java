package com.quavovo.card;

import java.io.Serializable;

/**
 * Width, height and background colour (RGB) of a card face. Face units: pixels for template
 * cards (render type 1), else units that DimensionUtil.toPixels converts.
 */
public class FaceSize implements Serializable {
	private static final long serialVersionUID = 1L;

	private float width;
	private float height;
	private int color;

	public FaceSize(float width, float height, int color) {
		this.width = width;
		this.height = height;
		this.color = color;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public int getColor() {
		return color;
	}
}
