package com.quavovo.card;

import java.io.Serializable;

/**
 * Where and how a card item is drawn, in face units: position, size, alignment of x (0 left
 * edge, 1 right edge, 2 centre), text size, colour (ARGB), text style (1 bold, 2 italic) and
 * display flags for TextEncryptor.
 */
public class ItemLayout implements Serializable {
	private static final long serialVersionUID = 1L;

	private float x;
	private float y;
	private float width;
	private float height;
	private int align;
	private float textSize;
	private int color = 0xFF000000;
	private int style;
	private int flags;

	public ItemLayout copy() {
		ItemLayout l = new ItemLayout();
		l.x = x;
		l.y = y;
		l.width = width;
		l.height = height;
		l.align = align;
		l.textSize = textSize;
		l.color = color;
		l.style = style;
		l.flags = flags;
		return l;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public int getAlign() {
		return align;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
}
