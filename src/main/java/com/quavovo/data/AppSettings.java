package com.quavovo.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application settings kept in SharedPreferences. The device token slot holds the server URL
 * (QuavovoApplication.getSettingValue/setSettingValue).
 */
public class AppSettings {

	private final SharedPreferences prefs;

	public AppSettings(Context context) {
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public String getDeviceToken() {
		return prefs.getString("device_token", "");
	}

	public void setDeviceToken(String deviceToken) {
		put("device_token", deviceToken);
	}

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

	private void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
