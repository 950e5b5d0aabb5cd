package com.quavovo.data.remote.account;

import com.quavovo.data.remote.BaseRequest;

import org.json.JSONObject;

/**
 * A call of the account screens (bind, unbind, passwords, user info...) and of groups and companies: the params are given as
 * key, value pairs; getResponse().getData() is the whole reply.
 */
public class AccountRequest extends BaseRequest {

	public AccountRequest(String endpoint, String... keyValues) {
		super(endpoint);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
	}

	@Override
	protected void parse(JSONObject reply) {
		response.setData(reply);
	}
}
