package com.quavovo.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes image files at a reduced size. */
public class BitmapLoader {

	/** Decoded at the largest power-of-two reduction that keeps both sides at least maxW x maxH; null if unreadable. */
	public static Bitmap decodeFile(String path, int maxW, int maxH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxW && options.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The same as decodeFile. */
	public static Bitmap decode(String path, int maxWidth, int maxHeight) {
		return decodeFile(path, maxWidth, maxHeight);
	}
}
