package com.quavovo.logic.task;

import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.constant.IntentExtras;
import com.manager.task.handle.TaskHandle;
import com.quavovo.data.remote.account.AccountRequest;
import com.quavovo.entity.CardPhoto;

import org.json.JSONObject;

/**
 * Uploads one photographed card ("card/upload": its kind, 2 own or 13 someone else's, and its two
 * faces, Base64, front first). On code 0 the data is the same CardPhoto with the server's card
 * id, card number, owner and time; otherwise the server's message.
 */
public class CardUploadTask extends Task {

	private final CardPhoto card;

	public CardUploadTask(CardPhoto card) {
		this.card = card;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		AccountRequest request = new AccountRequest("card/upload", "userid", card.userId, "userno",
				String.valueOf(card.userNo), "authcode", card.getAuthCode(), "type", String.valueOf(card.cardType),
				"front", card.attachments.get(0).content, "back", card.attachments.get(1).content);
		result.setCode(request.send());
		if (result.getCode() == 0) {
			JSONObject reply = (JSONObject) request.getResponse().getData();
			card.cardId = reply.optString(IntentExtras.KEY_CARD_ID);
			card.cardNo = reply.optInt("cardno");
			card.ownerId = reply.optString(IntentExtras.KEY_OWNER_ID);
			card.time = reply.optLong("time");
			result.setData(card);
		} else {
			result.setData(request.getMessage());
		}
		return result;
	}
}
