package com.quavovo.data;

import android.content.Context;
import android.os.StrictMode;

/**
 * Debug builds only: logs disk and network access on the main thread.
 */
public class DebugHelper {

	private static DebugHelper instance;

	public static synchronized DebugHelper getInstance() {
		if (instance == null) {
			instance = new DebugHelper();
		}
		return instance;
	}

	public void init(Context context) {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
	}
}
