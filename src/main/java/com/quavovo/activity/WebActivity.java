/*
 * Gives the login page address by appending "weblogin" to the stored server URL, or to baseUrl
 * when no server URL is set.
 */
package com.quavovo.activity;

import android.text.TextUtils;

import com.melmerix.emipianxwt.R;
import com.quavovo.app.QuavovoApplication;

/**
 * The server's web login page.
 */
public class WebActivity extends WebPageActivity {

	@Override
	public String getPageUrl() {
		String server = QuavovoApplication.getServerUrl();
		if (TextUtils.isEmpty(server)) {
			server = QuavovoApplication.baseUrl;
		}
		return server + "weblogin";
	}

	@Override
	public String getPageTitle() {
		return getString(R.string.login_web);
	}
}
