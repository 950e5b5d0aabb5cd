package com.quavovo.request;

import com.manager.task.constant.IntentExtras;
import com.quavovo.data.JsonMapper;
import com.quavovo.data.remote.account.AccountRequest;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.CardListResult;
import com.quavovo.entity.CardSaveResult;
import com.quavovo.entity.ExchangeResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A call of the card screen. The reply becomes what the screen reads for the code: 1034/3045 an
 * ExchangeResult (the card, its faces, the page), 1098 a CardListResult (the signs), a batch reply (-10000)
 * the CardSaveResult with each key's code; else the reply, or the message when the call failed.
 */
class CardReplyTask extends AccountTask {

	CardReplyTask(int code, AccountRequest request) {
		super(code, request);
	}

	@Override
	protected Object reply(int status) {
		JSONObject reply = (JSONObject) request.getResponse().getData();
		JSONArray list = reply == null ? null : reply.optJSONArray("list");
		if (status == 0 && (code == 1034 || code == 3045)) {
			JSONObject card = reply.optJSONObject("card");
			CardInfo info = JsonMapper.parseCardInfo(card);
			info.setSignCount(card.optInt(IntentExtras.KEY_SIGN_COUNT));
			ExchangeResult loaded = new ExchangeResult();
			loaded.setInfo(info);
			loaded.setImageData(card.optJSONArray("faces"));
			loaded.setPageIndex(reply.optInt("pageindex"));
			return loaded;
		} else if (status == 0 && code == 1098) {
			CardListResult signs = new CardListResult();
			signs.signList = new ArrayList<>();
			for (int i = 0; list != null && i < list.length(); i++) {
				signs.signList.add(JsonMapper.parseSignInfo(list.optJSONObject(i)));
			}
			return signs;
		} else if (status == -10000) {
			CardSaveResult batch = request.getResponse();
			for (int i = 0; list != null && i < list.length(); i++) {
				batch.setCode(list.optJSONObject(i).optString("key"), list.optJSONObject(i).optInt("result"));
			}
			return batch;
		}
		return status == 0 ? reply : request.getMessage();
	}
}
