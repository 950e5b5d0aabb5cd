/*
 * Reads and writes a few settings in the private "settings" preferences file. Each setter saves
 * through apply(), which queues the disk write, while a later getter on the same file sees the new
 * value at once.
 */
package com.quavovo.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application settings kept in SharedPreferences. The server URL is kept under the key
 * "device_token" (QuavovoApplication.getServerUrl/setServerUrl).
 */
public class AppSettings {

	private final SharedPreferences prefs;

	public AppSettings(Context context) {
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" until a URL has been saved.
	 */
	public String getServerUrl() {
		return prefs.getString("device_token", "");
	}

	public void setServerUrl(String serverUrl) {
		put("device_token", serverUrl);
	}

	/**
	 * Kept as an int under its own key, apart from the URL string.
	 */
	public void setDeviceTokenResetState(int state) {
		prefs.edit().putInt("device_token_reset", state).apply();
	}

	public void setPublicInfo(String value) {
		put("public_info", value);
	}

	public void setPublicInfoExtra(String value) {
		put("public_info_extra", value);
	}

	public void setCallSetting(String value) {
		put("call_setting", value);
	}

	public void setCallSettingExtra(String value) {
		put("call_setting_extra", value);
	}

	/**
	 * The common write path for every string setter.
	 */
	private void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
