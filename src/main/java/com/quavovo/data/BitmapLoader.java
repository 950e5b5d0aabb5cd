package com.quavovo.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Reads pictures at a reduced size. */
public class BitmapLoader {

	/** The picture scaled down by a power of 2 to about maxWidth by maxHeight. */
	public static Bitmap decode(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Integer.highestOneBit(Math.max(1, Math.min(options.outWidth / maxWidth, options.outHeight / maxHeight)));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
