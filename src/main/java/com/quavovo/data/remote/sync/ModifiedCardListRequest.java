package com.quavovo.data.remote.sync;

import com.quavovo.entity.CardInfo;
import com.quavovo.entity.SyncRequest;

import org.json.JSONObject;

/** Cards (list type 102) changed since the given version, as briefs: card id, owner type, card type. */
public class ModifiedCardListRequest extends SyncListRequest<CardInfo> {

	public ModifiedCardListRequest(SyncRequest request) {
		super(request);
	}

	@Override
	CardInfo parseItem(JSONObject item) {
		return CardDetailsRequest.parseCard(item);
	}
}
