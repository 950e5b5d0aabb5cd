/*
 * Brings locally stored cards of others in line with changes on the server. It first refreshes
 * module 2, then lists the cards modified since the stored type 102 value and fetches details in
 * batches for those that need refetching. Each batch is saved in one transaction, pushed on
 * through PushTask and announced with a MODIFY CardChangeEvent. The 102 value moves to the
 * response version only when no batch failed.
 */
package com.quavovo.sync.cards;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.ListResult;
import com.quavovo.data.remote.sync.CardDetailsRequest;
import com.quavovo.data.remote.sync.ModifiedCardListRequest;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.SyncRequest;
import com.quavovo.entity.UpdateStatus;
import com.quavovo.event.message.CardChangeEvent;
import com.quavovo.event.type.CardOperation;
import com.quavovo.event.type.CardOwnerType;
import com.quavovo.session.UserSession;
import com.quavovo.sync.push.PushTask;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改名片同步，保持和在线电子名片一致
 */
public class CardModifySyncTask extends Task {

	@Override
	public int getTaskId() {
		return 1;
	}

	@Override
	public int getTaskType() {
		return 1303;
	}

	@Override
	public TaskResult execute(TaskHandle task) {
		SyncRequest list = new SyncRequest();

		// Runs synchronously before the list request, and its result is not checked.
		ModuleSyncTask moduleTask = new ModuleSyncTask(2);
		moduleTask.execute(null);

		list.setType(102);

		long value = QuavovoApplication.getDatabase().getSyncValue(UserSession.getCurrentUserId(), 102);
		list.setValue(value);
		ModifiedCardListRequest modifiedTask = new ModifiedCardListRequest(list);
		int result = modifiedTask.send();
		if (result == 0) {
			ListResult itemList = (ListResult) modifiedTask.getResponse().getData();
			List<CardInfo> items = itemList.getItems();

			if (items.size() == 0) {
				UserSession.resetSync(102);
			}

			boolean exchangeResult = true;
			ArrayList<String> keys = new ArrayList<String>();
			CardDetailsRequest detailsTask = null;
			for (int i = 0; i < items.size(); i++) {
				CardInfo cardInfo = items.get(i);

				// Only cards whose owner type differs from the session's are refetched, and a type
				// 113 card is skipped while it is locked.
				if (cardInfo.getOwnerType() != UserSession.getOwnerTypeFor(cardInfo.getKey())
						&& (cardInfo.getCardType() != 113 || !UserSession.isLocked(cardInfo.getKey()))) {
					keys.add(cardInfo.getKey());
				}
				// Keys are flushed at i = 10, 20, … and at the last index; with 25 items the
				// batches end at 10, 20 and 24, so the first batch can hold up to 11 keys.
				if (((i != 0 && i % 10 == 0) || i == items.size() - 1) && keys.size() > 0) {
					//有需要保存的名片才拉取名片详情
					detailsTask = new CardDetailsRequest(keys);
					result = detailsTask.send();
					if (result == 0) {
						ArrayList<CardInfo> cards = (ArrayList<CardInfo>) detailsTask.getResponse().getData();
						try {
							QuavovoApplication.getDatabase().beginTransaction();
							for (int j = 0; j < cards.size(); j++) {
								CardInfo card = cards.get(j);
								long id = QuavovoApplication.getDatabase().saveCard(card);
								// A -1 returns at once; the finally block still ends the
								// transaction, but no push, event or version update follows.
								if (id == -1) {
									return taskResult;
								}
							}
						} catch (Exception e) {
							exchangeResult = false;
						} finally {
							QuavovoApplication.getDatabase().endTransaction();
						}

						//转发名片信息变化
						PushTask pushTask = new PushTask(keys, null);
						pushTask.execute(null);

						//名片数据改变，通知
						de.greenrobot.event.EventBus.getDefault().post(new CardChangeEvent(CardOwnerType.OTHER, CardOperation.MODIFY));
					} else {
						exchangeResult = false;
						// A failed details request stops all further batches and keeps the stored
						// 102 value, so the same changes are listed again on the next run.
						break;
					}
					keys.clear();
				}
			}

			//设置更新标志
			if (exchangeResult) {
				UpdateStatus status = new UpdateStatus();
				status.setUserId(UserSession.getInstance().getUserId());
				status.setType(102);
				status.setValue(itemList.getVersion());
				QuavovoApplication.getDatabase().saveUpdateStatus(status);
				if (QuavovoApplication.getDatabase().getSyncValue(UserSession.getInstance().getUserId(), 2) == 0) {
					// 没同步过就保存同步标志
					status.setType(2);
					QuavovoApplication.getDatabase().saveUpdateStatus(status);
				}
			}
		}

		// result holds the code of the last details request when a batch ran, otherwise the list
		// request's code.
		taskResult = new TaskResult();
		taskResult.setCode(result);
		return taskResult;
	}
}
