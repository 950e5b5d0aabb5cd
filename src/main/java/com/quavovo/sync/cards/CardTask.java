/*
 * Loads a card's data from LocalCardStore, first fetching details from the server and storing them
 * when needed. As in CardOpTask, mode 1 loads, mode 2 fetches, and mode 0 loads only when the
 * owner type matches the session's and the stored card state is 3. The loaded object becomes the
 * task data, and the code is always 0.
 */
package com.quavovo.sync.cards;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.local.card.LocalCardStore;
import com.quavovo.data.remote.sync.CardDetailRequest;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.CardSaveResult;
import com.quavovo.session.UserSession;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

/**
 * 名片获取任务：本地加载或远程拉取后保存
 */
public class CardTask extends Task {

	private CardInfo card;
	private String cardKey = "";
	private LocalCardStore cardStore;
	private CardDetailRequest fetchTask;
	private CardSaveResult result;

	private int mode = 0;
	private Object output = null;
	private int status;

	public CardTask(CardInfo card, int mode) {

		super();
		this.card = card;
		cardKey = card.getKey();
		this.mode = mode;
	}

	@Override
	public void onProgress(int processed, int total) {
	}

	@Override
	public TaskResult execute(TaskHandle task) {

		switch (mode) {
		case 0:
			int localStatus = QuavovoApplication.getDatabase().getCardState(cardKey);
			// Any other state, or a changed owner type, forces a fresh fetch.
			if (card.getOwnerType() == UserSession.getOwnerTypeFor(cardKey)
					&& localStatus == 3) {
				loadCard();
			} else {
				fetchCard();
			}
			break;
		case 2:
			fetchCard();
			break;
		case 1:
			loadCard();
			break;
		}

		taskResult.setCode(0);
		taskResult.setData(output);
		return taskResult;
	}

	private void fetchCard() {
		fetchTask = new CardDetailRequest(cardKey);
		// A nonzero status stores nothing and leaves output null, and the status never reaches the
		// task result.
		status = fetchTask.send();

		// 保存数据
		if (status == 0) {
			result = fetchTask.getResponse();
			cardStore = new LocalCardStore(cardKey);
			cardStore.save(result.getData());
			output = cardStore.load();
		}
	}

	private void loadCard() {
		cardStore = new LocalCardStore(cardKey);
		output = cardStore.load();
	}

	@Override
	public int getTaskId() {
		return card.hashCode();
	}

	@Override
	public int getTaskType() {
		return 1087;
	}
}
