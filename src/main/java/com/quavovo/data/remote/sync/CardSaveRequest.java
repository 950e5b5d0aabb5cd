package com.quavovo.data.remote.sync;

import com.quavovo.data.remote.BaseRequest;
import com.quavovo.entity.CardInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the card with that id among the signed-in user's cards on the server; data is the saved
 * card (CardInfo with id and name).
 */
public class CardSaveRequest extends BaseRequest {

	public CardSaveRequest(String cardId, int mode) {
		super("card/save");
		params.put("cardid", cardId);
		params.put("mode", String.valueOf(mode));
	}

	@Override
	protected void parse(JSONObject reply) throws JSONException {
		JSONObject card = reply.optJSONObject("card");
		if (card != null) {
			CardInfo info = new CardInfo();
			info.setCardId(card.optString("cardid"));
			info.setName(card.optString("name"));
			response.setData(info);
		}
	}
}
