/*
 * Turns a dimension resource into whole pixels for the context's display.
 */
package com.quavovo.data;

import android.content.Context;

/**
 * Resource sizes in pixels.
 */
public class DisplayUtil {

	public static int getDimensionPx(Context context, int dimenRes) {
		return context.getResources().getDimensionPixelSize(dimenRes);
	}
}
