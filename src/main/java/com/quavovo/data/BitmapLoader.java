package com.quavovo.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Reads pictures at a reduced size. */
public class BitmapLoader {

	/** The picture scaled down by powers of 2 to at most about maxWidth by maxHeight. */
	public static Bitmap decode(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
				&& options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
