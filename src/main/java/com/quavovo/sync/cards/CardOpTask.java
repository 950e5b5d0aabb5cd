/*
 * Returns a card as it is stored locally, and has the server save it first when the local copy
 * cannot be used. Mode 1 reads locally and mode 2 always goes through the server. Mode 0 reads
 * locally only when the card's owner type matches the session's and its stored state is 3.
 */
package com.quavovo.sync.cards;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.local.card.LocalCardSaver;
import com.quavovo.data.remote.sync.CardSaveRequest;
import com.quavovo.entity.CardInfo;
import com.quavovo.session.UserSession;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

/**
 * 保存名片
 */
public class CardOpTask extends Task {

	LocalCardSaver localStore;
	CardSaveRequest remoteTask;
	Object output = null;
	int mode = 0;
	CardInfo card;

	public CardOpTask(CardInfo card, int mode) {
		super();
		this.card = card;
		this.mode = mode;
	}

	@Override
	public TaskResult execute(TaskHandle task) {

		// A mode other than 0, 1 or 2 takes neither path, so output stays null.
		switch (mode) {
		case 0:
			int cardState = QuavovoApplication.getDatabase().getCardState(card.getKey());

			if (card.getOwnerType() == UserSession.getOwnerTypeFor(card.getKey())
					&& cardState == 3) {
				saveLocal();
			} else {
				fetchRemote();
			}
			break;
		case 2:
			fetchRemote();
			break;
		case 1:
			saveLocal();
			break;
		}

		// The code is always 0; output is null when the card is neither stored nor saved remotely.
		taskResult.setCode(0);
		taskResult.setData(output);
		return taskResult;
	}
	
	public void saveLocal(){
		localStore = new LocalCardSaver(card.getId());
		output=localStore.save();
	}
	
	public void fetchRemote(){
		// The mode is passed on to the server request as well, so modes 0 and 2 send different
		// values.
		remoteTask = new CardSaveRequest(card.getId(), mode);
		// The card the server saved is stored locally, then read like a local card.
		if (remoteTask.send() == 0) {
			QuavovoApplication.getDatabase().saveCard((CardInfo) remoteTask.getResponse().getData());
			saveLocal();
		}
	}

	@Override
	public int getTaskId() {
		return 0;
	}

	@Override
	public int getTaskType() {
		return 1088;
	}
}
