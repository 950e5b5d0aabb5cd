/*
 * Loads the user's own card with one request and returns it as data alongside the send status.
 */
package com.quavovo.l.user;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import com.quavovo.entity.CardInfo;
import com.quavovo.event.message.CardChangeEvent;
import com.quavovo.event.type.CardOperation;
import com.quavovo.event.type.CardOwnerType;
import com.quavovo.session.UserSession;
import com.quavovo.net.request.user.SelfInfoRequest;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

public class SelfInfoTask extends Task {

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public int getCode() {
		return 1004;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		final SelfInfoRequest request = new SelfInfoRequest();
		final int status = request.send();
		
		result.setStatus(status);

		try {
			// The cast and getId run whatever the status. A missing result or null card throws
			// into the empty catch, which leaves the status set and the session unchanged.
			CardInfo self = (CardInfo) request.getResult().getData();
			result.setData(self);	

			// 用户标识变化时更新并通知自己的名片已变更
			if (!TextUtils.isEmpty(self.getId())
					&& !TextUtils.equals(UserSession.getCardId(), self.getId())) {
				UserSession.updateCardId(self.getId());
				EventBus.getDefault().post(new CardChangeEvent(CardOwnerType.SELF, CardOperation.DEFAULT));
			}
		} catch (Exception e) {
		}
		
		return result;
	}

}
