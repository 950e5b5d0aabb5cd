/*
 * Forwards the context, target class and JSON string to the inherited launch helper with the fixed
 * value 200.
 */
package com.quavovo.data;

import android.content.Context;

import com.melmerix.util.BaseLauncher;

public class ActivityLauncher extends BaseLauncher {
	public static void launchActivity(Context context, Class<?> toClass,
			String json) {
		launch(context, 200, toClass,json);
	}
}
