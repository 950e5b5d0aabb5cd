/*
 * Reads and writes one string, the session id, in the private "session" preferences file.
 */
package com.melmerix.util.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the session id across starts.
 */
public class SessionStore {

	private final SharedPreferences prefs;

	public SessionStore(Context context) {
		prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
	}

	public String getSessionId() {
		// Empty when no id has been stored.
		return prefs.getString("session_id", "");
	}

	public void setSessionId(String sessionId) {
		// apply saves in the background, but getSessionId sees the new value at once.
		prefs.edit().putString("session_id", sessionId).apply();
	}
}
