package com.quavovo.data.remote.profile;

import com.quavovo.data.remote.BaseRequest;
import com.quavovo.entity.ProfileInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card holder's profile with that id (0: the signed-in user's); data is a ProfileInfo.
 */
public class ProfileRequest extends BaseRequest {

	public ProfileRequest(long id) {
		super("profile");
		params.put("id", String.valueOf(id));
	}

	@Override
	protected void parse(JSONObject reply) throws JSONException {
		JSONObject profile = reply.optJSONObject("profile");
		if (profile != null) {
			ProfileInfo info = new ProfileInfo();
			info.id = profile.optString("id");
			info.name = profile.optString("name");
			response.setData(info);
		}
	}
}
