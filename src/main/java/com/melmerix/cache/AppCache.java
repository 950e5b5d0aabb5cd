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
}
