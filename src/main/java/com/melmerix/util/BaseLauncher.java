package com.melmerix.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a component with a JSON string as the "json" extra: a Service class is started as a
 * service, any other class as an activity (for result code when started from an activity).
 */
public class BaseLauncher {

	public static void launch(Context context, int code, Class<?> cls, String json) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("json", json);
		if (Service.class.isAssignableFrom(cls)) {
			context.startService(intent);
		} else if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, code);
		} else {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
