package com.quavovo.data.remote.login;

import com.quavovo.data.remote.BaseRequest;
import com.quavovo.entity.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session login with the mobile number stored on this device; needs no password. On success
 * getResponse().getData() is a LoginResult with the account that mobile belongs to.
 */
public class MobileLoginRequest extends BaseRequest {

	public MobileLoginRequest(String authCode, String mobile, int type) {
		super("login/mobile");
		params.put("authcode", authCode);
		params.put("mobile", mobile);
		params.put("type", String.valueOf(type));
	}

	@Override
	protected void parse(JSONObject reply) throws JSONException {
		if (reply.has("account")) {
			LoginResult loginResult = new LoginResult();
			loginResult.setAccount(reply.getString("account"));
			response.setData(loginResult);
		}
	}
}
