package com.quavovo.card;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;

/**
 * An image item (type 201): the content is a Base64 image or an image file path. The bitmap is
 * decoded on first draw, no wider than the screen's short side, and drawn into the item's box
 * (its own size when the item has none).
 */
public class ImageItem extends DrawItem {

	private final int maxWidth;
	private Bitmap bitmap;
	private boolean decoded;

	public ImageItem(CardItem item, int renderType, int shortSide) {
		super(item, renderType);
		this.maxWidth = shortSide;
	}

	@Override
	public void draw(Canvas canvas) {
		if (!decoded) {
			decoded = true;
			bitmap = decode(item.getContent(), maxWidth);
		}
		if (bitmap == null) {
			return;
		}
		float left = getX(), top = getY();
		float w = getWidth() > 0 ? getWidth() : bitmap.getWidth();
		float h = getHeight() > 0 ? getHeight() : bitmap.getHeight();
		canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h),
				new Paint(Paint.FILTER_BITMAP_FLAG));
	}

	/** Decodes a Base64 image or an image file; null when there is none. */
	static Bitmap decode(String content, int maxWidth) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		byte[] data = null;
		if (!new File(content).isFile()) {
			try {
				data = Base64.decode(content, Base64.DEFAULT);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(content, data, opts);
		opts.inSampleSize = 1;
		while (maxWidth > 0 && opts.outWidth / (opts.inSampleSize * 2) >= maxWidth) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return decode(content, data, opts);
	}

	private static Bitmap decode(String path, byte[] data, BitmapFactory.Options opts) {
		return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, opts)
				: BitmapFactory.decodeFile(path, opts);
	}
}
