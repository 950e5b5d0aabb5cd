package com.quavovo.entity;

/**
 * Result data of a session (quick) login: the account the server signed in.
 */
public class LoginResult {

	private String account;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
