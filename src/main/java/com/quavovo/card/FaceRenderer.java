package com.quavovo.card;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.quavovo.data.DimensionUtil;

/**
 * Draws the background of a face given in face units (render type 0): its colour with a thin
 * grey border, from the canvas origin.
 */
public class FaceRenderer {

	private final FaceSize size;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FaceRenderer(FaceSize size) {
		this.size = size;
	}

	public void draw(Canvas canvas) {
		float w = DimensionUtil.toPixels(size.getWidth());
		float h = DimensionUtil.toPixels(size.getHeight());
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF000000 | size.getColor());
		canvas.drawRect(0, 0, w, h, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(0, 0, w, h, paint);
	}
}
