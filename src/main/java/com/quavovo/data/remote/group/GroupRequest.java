package com.quavovo.data.remote.group;

import com.quavovo.data.remote.BaseRequest;

import org.json.JSONObject;

/**
 * A call about groups and companies: POSTs the given name/value pairs to the endpoint;
 * getResponse().getData() is the whole reply (JSONObject), which GroupTask reads.
 */
public class GroupRequest extends BaseRequest {

	public GroupRequest(String endpoint, String... nameValues) {
		super(endpoint);
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1]);
		}
	}

	@Override
	protected void parse(JSONObject reply) {
		response.setData(reply);
	}
}
