package com.melmerix.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Starts an app component by class: a service is started (code 200), anything else opened as a
 * screen. The json text goes along as the "json" extra.
 */
public class BaseLauncher {

	protected static void launch(Context context, int code, Class<?> cls, String json) {
		Intent intent = new Intent(context, cls).putExtra("json", json);
		if (code == 200 && Service.class.isAssignableFrom(cls)) {
			context.startService(intent);
		} else {
			context.startActivity(intent);
		}
	}
}
