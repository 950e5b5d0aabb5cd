package com.quavovo.data.remote;

import android.text.TextUtils;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.CardSaveResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to the server: POSTs the params form-encoded, with the session id as "sid", to
 * <server url><endpoint> and reads the reply {"result":int,"message":str,...}. send() returns the
 * result code; the payload a subclass parses out of the reply is in getResponse() (getResult() is
 * the same object, the name the net.request classes use). Client-side codes: -10001 no server
 * address, -10002 unreadable reply, -10003 no network or server not reached.
 */
public abstract class BaseRequest {

	private final String endpoint;
	protected final Map<String, String> params = new LinkedHashMap<String, String>();
	protected final CardSaveResult response = new CardSaveResult();
	private String message = "";

	protected BaseRequest(String endpoint) {
		this.endpoint = endpoint;
	}

	/** Reads the payload of a reply into response; called for every reply, whatever its result. */
	protected void parse(JSONObject reply) throws JSONException {
	}

	public int send() {
		if (!QuavovoApplication.isNetworkAvailable()) {
			return -10003;
		}
		String server = serverUrl != null ? serverUrl : QuavovoApplication.getServerUrl();
		if (TextUtils.isEmpty(server)) {
			server = QuavovoApplication.baseUrl;
		}
		if (TextUtils.isEmpty(server)) {
			return -10001;
		}
		String body;
		try {
			body = post(server + endpoint);
		} catch (IOException e) {
			e.printStackTrace();
			return -10003;
		}
		try {
			JSONObject reply = new JSONObject(body);
			message = reply.optString("message");
			parse(reply);
			return reply.getInt("result");
		} catch (JSONException e) {
			e.printStackTrace();
			return -10002;
		}
	}

	private String post(String url) throws IOException {
		StringBuilder form = new StringBuilder();
		String sid = QuavovoApplication.getSessionValue();
		form.append("sid=").append(URLEncoder.encode(sid == null ? "" : sid, "UTF-8"));
		for (Map.Entry<String, String> param : params.entrySet()) {
			String value = param.getValue() == null ? "" : param.getValue();
			form.append('&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		byte[] out = form.toString().getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setFixedLengthStreamingMode(out.length);
			OutputStream os = connection.getOutputStream();
			os.write(out);
			os.close();

			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in == null) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			return buffer.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	public CardSaveResult getResponse() {
		return response;
	}

	public CardSaveResult getResult() {
		return response;
	}

	/** The reply's "message", "" before a reply was read. */
	public String getMessage() {
		return message;
	}

	// a request sent to a given server
	/** The server this request goes to; null: the app's server setting. */
	protected String serverUrl;
}
