/*
 * Removes one card contact on the server and, on status 0, drops both its card and its card
 * records from UserSession. The card id reaches the request through the UserTask constructor.
 */
package com.quavovo.l.account;

import com.quavovo.session.UserSession;
import com.quavovo.logic.user.UserTask;
import com.quavovo.net.request.item.ContactRemoveRequest;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

// 删除名片联系人
public class ContactRemoveTask extends UserTask {
	public ContactRemoveTask(String cardId) {
		super(cardId);
	}

	@Override
	public int getCode() {
		return 1032;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		final ContactRemoveRequest request = new ContactRemoveRequest(cardId);
		final int status = request.send();

		if (status == 0) {
			// 删除名片信息(联系人)
			UserSession.removeCard(cardId);
			// 删除名片记录
			UserSession.removeCardRecords(cardId);
		}

		result.setStatus(status);
		// Data is read even after a failed send. Any exception while reading it is printed, and
		// the result is still returned with its status set.
		try {
			result.setData(request.getResult().getData());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
