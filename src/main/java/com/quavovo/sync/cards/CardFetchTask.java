/*
 * Fetches one card by key from the server, stores it locally as an exchange record or as a plain
 * card depending on the type of the returned data, then forwards the affected key through
 * PushTask. The task result carries the request's code and the whole response object.
 */
package com.quavovo.sync.cards;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.remote.sync.CardByKeyRequest;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.ExchangeCard;
import com.quavovo.sync.push.PushTask;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

import java.util.ArrayList;

/**
 * 拉取单张名片
 */
public class CardFetchTask extends Task {

	private String cardKey = "";
	private int resultCode;

	public CardFetchTask(String key) {
		cardKey = key;
	}

	@Override
	public TaskResult execute(TaskHandle task) {

		CardByKeyRequest request = new CardByKeyRequest(cardKey);
		resultCode = request.send();

		// Stays empty when the request fails or the data is of neither type, so PushTask then gets
		// an empty list.
		ArrayList<String> keyList = new ArrayList<String>();
		if (resultCode == 0) {
			Object data = request.getResponse().getData();

			if (data instanceof ExchangeCard) {
				ExchangeCard exchange = (ExchangeCard) data;
				QuavovoApplication.getDatabase().saveExchange(exchange);
				keyList.add(exchange.getCardKey());
			} else if (data instanceof CardInfo) {
				CardInfo cardInfo = (CardInfo) data;
				QuavovoApplication.getDatabase().saveCard(cardInfo);
				keyList.add(cardInfo.getKey());
			}
		}

		//转发名片信息变化，失败时忽略
		try {
			// Push errors are swallowed so that a failed forward never changes the fetch result.
			PushTask pushTask = new PushTask(keyList, null);
			pushTask.execute(null);
		} catch (Exception e) {

		}

		taskResult.setCode(resultCode);
		taskResult.setData(request.getResponse());
		return taskResult;
	}

	@Override
	public int getTaskId() {
		// Tasks for the same key share one id.
		return cardKey.hashCode();
	}

	@Override
	public int getTaskType() {
		return 1135;
	}
}
