/*
 * Syncs cards exchanged by shaking. After refreshing module 3 it lists the exchanges since the
 * stored type 103 value and works out, for each exchange, which changes to report back. These go
 * out in batches through FlagUpdateRequest, whose reply holds the full exchange records to save.
 * Each saved batch is pushed on through PushTask and announced with an ADD CardChangeEvent. The
 * 103 value moves to the response version only when no batch failed, and a broadcast marks the
 * end.
 */
package com.quavovo.sync.cards;

import android.content.Intent;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.ListResult;
import com.quavovo.data.remote.sync.ExchangeRequest;
import com.quavovo.data.remote.sync.FlagUpdateRequest;
import com.quavovo.entity.ExchangeCard;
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
import java.util.HashMap;

/**
 * 摇一摇同步交换名片
 */
public class ShakeExchangeTask extends Task {

	ExchangeRequest exchangeTask;

	@Override
	public int getTaskId() {
		return 1301;
	}

	@Override
	public int getTaskType() {
		return 1301;
	}

	@Override
	public TaskResult execute(TaskHandle task) {
		String userKey = UserSession.getCurrentUserId();

		ModuleSyncTask moduleTask = new ModuleSyncTask(3);
		moduleTask.execute(null);

		long syncValue = QuavovoApplication.getDatabase().getSyncValue(userKey, 103);
		SyncRequest list = new SyncRequest();
		list.setType(103);
		list.setValue(syncValue);

		exchangeTask = new ExchangeRequest(list);
		int result = exchangeTask.send();

		if (result == 0) {
			ListResult itemList = (ListResult) exchangeTask.getResponse().getData();
			ArrayList<ExchangeCard> items = itemList.getItems();

			boolean exchangeResult = true;

			//判断是否更新本地数据
			ArrayList<HashMap<String, Object>> toServerModifiedData = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < items.size(); i++) {
				ExchangeCard exchange = items.get(i);
				// Bit 2 marks an owner type change and bit 1 a flag change, so when both apply the
				// value is 3.
				int updateFlag = 0;

				if (exchange.getCard().getOwnerType() != UserSession.getOwnerTypeFor(exchange.getCardKey())) {
					updateFlag = 2; // 修改类型
				}
				if (exchange.getFlag() != UserSession.getExchangeFlagFor(exchange.getId())) {
					updateFlag |= 1; // 更新标志
				}
				// Locked cards of type 102 or 113 report nothing, whatever bits were set.
				if (exchange.getCard().getCardType() == 102
						|| exchange.getCard().getCardType() == 113) {
					if (UserSession.isLocked(exchange.getCard().getKey())) {
						updateFlag = 0;
					}
				}
				if (updateFlag != 0) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", exchange.getId());
					map.put("flag", updateFlag);
					toServerModifiedData.add(map);
				}

				//重新拉取一次完整数据
				if (((i != 0 && i % 10 == 0) || i == items.size() - 1) && toServerModifiedData.size() > 0) {
					// A batch goes out at i = 10, 20, … and at the last index; with 12 items it is
					// sent after items 0–10 and again after item 11.
					FlagUpdateRequest ftask = new FlagUpdateRequest(toServerModifiedData);
					int fresult = ftask.send();
					toServerModifiedData.clear();
					//保存数据
					if (fresult == 0) {
						ArrayList<ExchangeCard> exchanges = (ArrayList<ExchangeCard>) ftask.getResponse().getData();
						ArrayList<String> cardKeys = new ArrayList<String>();
						try {
							QuavovoApplication.getDatabase().beginTransaction();
							for (ExchangeCard ex : exchanges) {
								long saveid = QuavovoApplication.getDatabase().saveExchange(ex);
								// On -1 the method returns at once. The transaction is still
								// ended, but no version update or broadcast follows and the result
								// code is left as it was.
								if (saveid == -1) {
									return taskResult;
								}
								cardKeys.add(ex.getCardKey());
							}
						} catch (Exception ex) {
							exchangeResult = false;
						} finally {
							QuavovoApplication.getDatabase().endTransaction();
						}

						//转发名片信息变化
						PushTask pushTask = new PushTask(cardKeys, null);
						pushTask.execute(null);

						//名片数据改变，通知
						de.greenrobot.event.EventBus.getDefault().post(new CardChangeEvent(CardOwnerType.OTHER, CardOperation.ADD));
					} else {
						// A failed flag update stops the loop and keeps the old 103 value, so
						// these exchanges are listed again on the next run.
						exchangeResult = false;
						break;
					}
				}
			}
			//设置更新标志
			if (exchangeResult) {
				UpdateStatus status = new UpdateStatus();
				status.setUserId(userKey);
				status.setType(103);
				status.setValue(itemList.getVersion());
				QuavovoApplication.getDatabase().saveUpdateStatus(status);
				if (QuavovoApplication.getDatabase().getSyncValue(userKey, 3) == 0) {
					// 没同步过就保存同步标志
					status.setType(3);
					QuavovoApplication.getDatabase().saveUpdateStatus(status);
				}
			}

			//扫描发现结束通知
			Intent intent = new Intent("com.quavovo.shake.exchange");
			QuavovoApplication.getInstance().sendBroadcast(intent);
			// Once the list request has succeeded the code is 0, even if a batch failed.
			taskResult.setCode(0);
			return taskResult;
		}

		// A failed list request sends no broadcast and returns its own code.
		taskResult.setCode(result);
		return taskResult;
	}
}
