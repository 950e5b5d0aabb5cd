package com.quavovo.data.remote.login;

/**
 * Registers an account, or sets the password of one that has none; the reply is read like a login.
 */
public class RegisterRequest extends LoginRequest {

	public RegisterRequest(String account, String password, int type, String authCode) {
		super("register", account, password);
		params.put("type", String.valueOf(type));
		params.put("authcode", authCode);
	}
}
