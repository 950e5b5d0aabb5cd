package com.quavovo.net.request.item;

import com.quavovo.data.remote.BaseRequest;

/**
 * Removes the card with that id from the signed-in user's contacts on the server.
 */
public class ContactRemoveRequest extends BaseRequest {

	public ContactRemoveRequest(String cardId) {
		super("contact/remove");
		params.put("cardid", cardId);
	}
}
