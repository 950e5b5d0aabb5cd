package com.quavovo.net.request.contact;

import com.quavovo.entity.UserMobile;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * As ContactQueryRequest, but a user's number has code 0 whether or not the user is a contact yet,
 * and getValue(number) is a UserMobile whose status tells which (0: not yet).
 */
public class ContactMatchRequest extends ContactQueryRequest {

	public ContactMatchRequest(ArrayList<String> phones) {
		super("contact/match", phones);
	}

	@Override
	protected Object value(JSONObject item) {
		UserMobile user = new UserMobile();
		user.setPhone(item.optString("key"));
		user.setName(item.optString("name"));
		user.setStatus(item.optInt("status"));
		return user;
	}
}
