package com.quavovo.net.request.user;

import com.quavovo.data.remote.BaseRequest;
import com.quavovo.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks a user up by account (account name, mobile, mail or user id) on the given server, not the
 * app's; data is a UserInfo (user id, account, name, card id).
 */
public class UserLookupRequest extends BaseRequest {

	public UserLookupRequest(String accountId, String serverUrl) {
		super("user/lookup");
		this.serverUrl = serverUrl;
		params.put("accountid", accountId);
	}

	@Override
	protected void parse(JSONObject reply) throws JSONException {
		JSONObject user = reply.optJSONObject("user");
		if (user != null) {
			UserInfo info = new UserInfo();
			info.setUserId(user.optString("userid"));
			info.setAccount(user.optString("account"));
			info.setName(user.optString("name"));
			info.setCardId(user.optString("cardid"));
			response.setData(info);
		}
	}
}
