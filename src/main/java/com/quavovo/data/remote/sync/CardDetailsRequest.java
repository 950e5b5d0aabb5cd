package com.quavovo.data.remote.sync;

import android.text.TextUtils;

import com.manager.task.constant.IntentExtras;
import com.quavovo.data.JsonMapper;
import com.quavovo.data.remote.BaseRequest;
import com.quavovo.entity.CardInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** "card/details": the full cards of the given ids; the response data is an ArrayList of CardInfo. */
public class CardDetailsRequest extends BaseRequest {

	public CardDetailsRequest(ArrayList<String> keys) {
		super("card/details");
		params.put("keys", TextUtils.join(",", keys));
	}

	/** JsonMapper's card fields, plus the mobile, owner and card type and the folder id ("category"). */
	static CardInfo parseCard(JSONObject item) {
		CardInfo card = JsonMapper.parseCardInfo(item);
		card.setMobile(item.optString(IntentExtras.KEY_MOBILE));
		card.setPhoneNumber(card.getMobile());
		card.setOwnerType(item.optInt("ownertype"));
		card.setCardType(item.optInt("cardtype"));
		card.setCategory(item.optString("category"));
		return card;
	}

	@Override
	protected void parse(JSONObject reply) throws JSONException {
		ArrayList<CardInfo> cards = new ArrayList<CardInfo>();
		JSONArray list = reply.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			cards.add(parseCard(list.getJSONObject(i)));
		}
		response.setData(cards);
	}
}
