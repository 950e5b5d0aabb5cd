package com.quavovo.net.request.user;

import com.quavovo.data.remote.account.AccountRequest;

/**
 * Makes the card the user's default card (type 1).
 */
public class UserRelationRequest extends AccountRequest {

	public UserRelationRequest(String cardId, int type) {
		super("card/setdefault", "cardid", cardId, "type", String.valueOf(type));
	}
}
