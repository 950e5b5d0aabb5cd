package com.quavovo.net.request.user;

import com.quavovo.data.JsonMapper;
import com.quavovo.data.remote.BaseRequest;

import org.json.JSONObject;

/**
 * "card/self": the user's default card; the response data is that CardInfo (no id: no card).
 */
public class SelfInfoRequest extends BaseRequest {

	public SelfInfoRequest() {
		super("card/self");
	}

	@Override
	protected void parse(JSONObject reply) {
		JSONObject card = reply.optJSONObject("card");
		response.setData(card == null ? null : JsonMapper.parseCardInfo(card));
	}
}
