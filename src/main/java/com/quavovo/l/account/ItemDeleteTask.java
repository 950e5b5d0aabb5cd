/*
 * Deletes a batch of cards in one request. It then removes from UserSession each card whose per-id
 * code in the response is 0, and returns the send status with the whole response as data.
 */
package com.quavovo.l.account;

import com.quavovo.entity.CardInfo;
import com.quavovo.entity.CardSaveResult;
import com.quavovo.session.UserSession;
import com.quavovo.net.request.item.ItemDeleteRequest;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

import java.util.ArrayList;
import java.util.List;

// 批量删除接口
public class ItemDeleteTask extends Task {
	List<CardInfo> items = new ArrayList<CardInfo>();

	public ItemDeleteTask(List<CardInfo> items) {
		this.items = items;
	}

	@Override
	public int getType() {
		// The type comes from the list's hashCode, so two tasks over equal lists report the same
		// type.
		return items.hashCode();
	}

	@Override
	public int getCode() {
		return 1060;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		final ItemDeleteRequest request = new ItemDeleteRequest(items);
		final int status = request.send();
		result.setStatus(status);
		CardSaveResult delResult = request.getResult();

		for (int i = 0; i < items.size(); i++) {
			String key = items.get(i).getId();
			if (delResult.getCode(key) == 0) {
				UserSession.removeCard(key);
			}
		}
		try {
			result.setData(delResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
