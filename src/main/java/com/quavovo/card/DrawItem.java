package com.quavovo.card;

import android.graphics.Canvas;

import com.quavovo.data.DimensionUtil;

/**
 * A card item as drawn by CardFaceView. Positions and sizes are in canvas pixels (before the
 * view's scale); the item keeps them in face units (render type 0) or pixels (render type 1).
 * getX is the left edge whatever the item's alignment. The draw position is where the item last
 * ended up on the canvas, including the view's translation; hit tests use it.
 */
public abstract class DrawItem {

	protected final CardItem item;
	protected final int renderType;
	protected float drawX, drawY;

	protected DrawItem(CardItem item, int renderType) {
		this.item = item;
		this.renderType = renderType;
	}

	public abstract void draw(Canvas canvas);

	public CardItem getItem() {
		return item;
	}

	public int getType() {
		return item.getType();
	}

	public void setDrawX(float drawX) {
		this.drawX = drawX;
	}

	public void setDrawY(float drawY) {
		this.drawY = drawY;
	}

	public float getX() {
		float x = toPx(item.getLayout().getX());
		switch (item.getLayout().getAlign()) {
		case 1:
			return x - getWidth();
		case 2:
			return x - getWidth() / 2;
		default:
			return x;
		}
	}

	public void setX(float left) {
		switch (item.getLayout().getAlign()) {
		case 1:
			left += getWidth();
			break;
		case 2:
			left += getWidth() / 2;
			break;
		default:
			break;
		}
		item.getLayout().setX(fromPx(left));
	}

	public float getY() {
		return toPx(item.getLayout().getY());
	}

	public void setY(float y) {
		item.getLayout().setY(fromPx(y));
	}

	public float getWidth() {
		return toPx(item.getLayout().getWidth());
	}

	public void setWidth(float width) {
		item.getLayout().setWidth(fromPx(width));
	}

	public float getHeight() {
		return toPx(item.getLayout().getHeight());
	}

	public void setHeight(float height) {
		item.getLayout().setHeight(fromPx(height));
	}

	protected float toPx(float v) {
		return renderType == 0 ? DimensionUtil.toPixels(v) : v;
	}

	protected float fromPx(float v) {
		return renderType == 0 ? DimensionUtil.fromPixels(v) : v;
	}
}
