/*
 * Makes sure a "photo" folder exists for photos and throws IOException when it cannot be created.
 */
package com.melmerix.selectphoto.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Directory for taken and picked photos.
 */
public class PhotoStorage {

	public static void init(Context context) throws IOException {
		File base = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable; internal storage is
		// then used instead.
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, "photo");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
	}
}
