package com.quavovo.codec;

import android.text.TextUtils;

import com.quavovo.app.QuavovoApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Page URLs of the server's web pages: the server address followed by a query such as
 * "?action=101&cardid=...".
 */
public class ParamEncoder {

	/** The query with each value URL-encoded (UTF-8), on the server's address. */
	public static String encode(String query) {
		StringBuilder sb = new StringBuilder();
		String q = query.startsWith("?") ? query.substring(1) : query;
		for (String pair : q.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			sb.append(sb.length() == 0 ? '?' : '&');
			int eq = pair.indexOf('=');
			if (eq < 0) {
				sb.append(pair);
				continue;
			}
			sb.append(pair, 0, eq + 1);
			try {
				sb.append(URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(pair.substring(eq + 1));
			}
		}
		return buildUrl(sb.toString());
	}

	/** The query (already URL-safe) on the server's address. */
	public static String buildUrl(String query) {
		String server = QuavovoApplication.getServerUrl();
		if (TextUtils.isEmpty(server)) {
			server = QuavovoApplication.baseUrl;
		}
		return server + query;
	}
}
