package com.quavovo.data.remote.login;

import com.quavovo.data.remote.BaseRequest;
import com.quavovo.entity.Account;
import com.quavovo.entity.UserInfo;
import com.quavovo.session.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login by account (mobile, mail or id) and password. The no-argument form logs in again with the
 * current account's stored account name, password and token. A reply carrying a user makes
 * getResponse().getData() an Account (sid, user id, default card id, name, mobile, status, token).
 */
public class LoginRequest extends BaseRequest {

	public LoginRequest() {
		this("login", UserSession.getCurrent().getAccount(), UserSession.getCurrent().getPassword());
		params.put("token", UserSession.getCurrent().getToken());
	}

	public LoginRequest(String account, String password) {
		this("login", account, password);
	}

	protected LoginRequest(String endpoint, String account, String password) {
		super(endpoint);
		params.put("account", account);
		params.put("password", password);
	}

	@Override
	protected void parse(JSONObject reply) throws JSONException {
		JSONObject user = reply.optJSONObject("user");
		if (user == null) {
			return;
		}
		Account account = new UserInfo();
		account.setSessionId(reply.optString("sid"));
		account.setAccount(user.optString("account"));
		account.setUserId(user.optString("userid"));
		account.setCardId(user.optString("cardid"));
		account.setName(user.optString("name"));
		account.setPhone(user.optString("mobile"));
		account.setStatus(user.optInt("status"));
		account.setToken(user.optString("token"));
		account.setUserNo(user.optInt("userno"));
		account.setPushHost(user.optString("puship"));
		account.setPushPort(user.optInt("pushport"));
		response.setData(account);
	}
}
