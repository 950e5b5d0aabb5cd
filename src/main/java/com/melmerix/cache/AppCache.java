package com.melmerix.cache;

import android.content.Context;

/**
 * Image cache of the application.
 */
public class AppCache {

	private final Context context;

	public AppCache(Context context) {
		this.context = context;
	}

	// issue 10: shows a picture kept in the cache folder under fileName (the url is for pictures not yet kept)
	public void displayImage(String url, String fileName, android.widget.ImageView view) {
		java.io.File file = new java.io.File(context.getFilesDir(), fileName);
		if (file.exists()) {
			view.setImageBitmap(android.graphics.BitmapFactory.decodeFile(file.getPath()));
		}
	}
}
