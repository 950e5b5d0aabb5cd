package com.quavovo.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavovo.app.QuavovoApplication;

/**
 * One string kept in the app's preferences under a fixed key; "" when not stored.
 */
public class StoredValue {

	private final String key;

	public StoredValue(String key) {
		this.key = key;
	}

	private static SharedPreferences preferences() {
		return QuavovoApplication.getContext().getSharedPreferences("stored_values", Context.MODE_PRIVATE);
	}

	public String getValue() {
		return preferences().getString(key, "");
	}

	public void setValue(String value) {
		preferences().edit().putString(key, value).apply();
	}
}
