package com.quavovo.request;

import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.constant.IntentExtras;
import com.manager.task.handle.TaskHandle;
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
class CardReplyTask extends Task {

	private final int code;
	private final AccountRequest request;

	CardReplyTask(int code, AccountRequest request) {
		this.code = code;
		this.request = request;
	}

	@Override
	protected int getCode() {
		return code;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		int status = request.send();
		result.setCode(status);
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
			result.setData(loaded);
		} else if (status == 0 && code == 1098) {
			CardListResult signs = new CardListResult();
			signs.signList = new ArrayList<>();
			for (int i = 0; list != null && i < list.length(); i++) {
				signs.signList.add(JsonMapper.parseUpdateInfo(list.optJSONObject(i)));
			}
			result.setData(signs);
		} else if (status == -10000) {
			CardSaveResult batch = request.getResponse();
			for (int i = 0; list != null && i < list.length(); i++) {
				batch.setCode(list.optJSONObject(i).optString("key"), list.optJSONObject(i).optInt("result"));
			}
			result.setData(batch);
		} else {
			result.setData(status == 0 ? reply : request.getMessage());
		}
		return result;
	}
}
