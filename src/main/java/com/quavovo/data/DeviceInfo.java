package com.quavovo.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Facts about this device and build: device id, app version code, dial-code areas.
 */
public class DeviceInfo {

	/** Dial code → ISO region, for the codes the app's users come from. */
	private static final Map<String, String> REGIONS = new HashMap<String, String>();
	static {
		REGIONS.put("86", "CN");
		REGIONS.put("852", "HK");
		REGIONS.put("853", "MO");
		REGIONS.put("886", "TW");
		REGIONS.put("1", "US");
		REGIONS.put("44", "GB");
		REGIONS.put("81", "JP");
		REGIONS.put("82", "KR");
		REGIONS.put("65", "SG");
		REGIONS.put("61", "AU");
		REGIONS.put("49", "DE");
		REGIONS.put("33", "FR");
	}

	private String deviceId;
	private int versionCode = 0;

	public DeviceInfo(Context context) {
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** True when the device id could be read. */
	public boolean isInitialized() {
		return !TextUtils.isEmpty(deviceId);
	}

	public int getVersionCode() {
		return versionCode;
	}

	/** The build number in the version tag: the app's version code. */
	public int getBuildCode() {
		return versionCode;
	}

	/** Country name for a dial code ("44" → "United Kingdom"); "+code" when the code is not known. */
	public String getAreaByCode(String code) {
		String region = REGIONS.get(code);
		if (region == null) {
			return "+" + code;
		}
		return new Locale("", region).getDisplayCountry();
	}
}
