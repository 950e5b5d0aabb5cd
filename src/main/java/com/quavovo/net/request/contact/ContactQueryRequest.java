package com.quavovo.net.request.contact;

import android.text.TextUtils;

import com.quavovo.data.remote.BaseRequest;
import com.quavovo.entity.ContactRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks which of the numbers belong to users. The reply is a batch (-10000): per number
 * getResult().getCode(number) is 0 (a user not yet among the caller's contacts), -951 (a user
 * among them) or another code (no user), getValue(number) the user's name; getCards() has a
 * ContactRecord for each user found.
 */
public class ContactQueryRequest extends BaseRequest {

	public ContactQueryRequest(ArrayList<String> phones) {
		this("contact/query", phones);
	}

	protected ContactQueryRequest(String endpoint, ArrayList<String> phones) {
		super(endpoint);
		params.put("phones", TextUtils.join(",", phones));
	}

	@Override
	protected void parse(JSONObject reply) throws JSONException {
		JSONArray list = reply.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			response.setCode(item.getString("key"), item.getInt("result"));
			response.setValue(item.getString("key"), value(item));
		}
		JSONArray cards = reply.optJSONArray("cards");
		ArrayList<ContactRecord> found = new ArrayList<ContactRecord>();
		for (int i = 0; cards != null && i < cards.length(); i++) {
			ContactRecord record = new ContactRecord();
			record.phone = cards.getJSONObject(i).optString("phone");
			record.name = cards.getJSONObject(i).optString("name");
			record.company = cards.getJSONObject(i).optString("company");
			found.add(record);
		}
		response.setCards(found);
	}

	/** What getValue gives for a number of the reply. */
	protected Object value(JSONObject item) {
		return item.optString("name");
	}
}
