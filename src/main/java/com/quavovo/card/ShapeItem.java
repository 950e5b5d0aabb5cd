package com.quavovo.card;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A shape item: 202 a line from (x, y) to (x + width, y + height), 203 a filled rectangle, 204 a
 * rectangle outline, in the item's colour. Draws nothing once released.
 */
public class ShapeItem extends DrawItem {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ShapeItem(CardItem item, int renderType, int shortSide) {
		super(item, renderType);
		paint.setColor(item.getLayout().getColor());
		paint.setStrokeWidth(Math.max(1f, toPx(1f)));
		paint.setStyle(item.getType() == 203 ? Paint.Style.FILL
				: Paint.Style.STROKE);
	}

	@Override
	public void draw(Canvas canvas) {
		if (paint == null) {
			return;
		}
		float left = getX(), top = getY();
		if (getType() == 202) {
			canvas.drawLine(left, top, left + getWidth(), top + getHeight(), paint);
		} else {
			canvas.drawRect(left, top, left + getWidth(), top + getHeight(), paint);
		}
	}

	public void release() {
		paint = null;
	}
}
