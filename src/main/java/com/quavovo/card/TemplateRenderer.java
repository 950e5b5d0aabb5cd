package com.quavovo.card;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the background of a template face (render type 1, sizes in pixels): its background
 * image stretched over the face, else the face colour. release() frees the image.
 */
public class TemplateRenderer {

	private final CardFace face;
	private Bitmap background;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public TemplateRenderer(CardFace face) {
		this.face = face;
		if (face != null && face.getSize() != null) {
			background = ImageItem.decode(face.getBackground(),
					(int) face.getSize().getWidth());
		}
	}

	public void draw(Canvas canvas) {
		if (face == null || face.getSize() == null) {
			return;
		}
		RectF rect = new RectF(0, 0, face.getSize().getWidth(), face.getSize()
				.getHeight());
		if (background != null) {
			canvas.drawBitmap(background, null, rect, paint);
		} else {
			paint.setColor(0xFF000000 | face.getSize().getColor());
			canvas.drawRect(rect, paint);
		}
	}

	public void release() {
		if (background != null) {
			background.recycle();
			background = null;
		}
	}
}
