/*
 * Returns the inherited result with the send status and any readable response data. On status 0 it
 * also sets UserSession's card id to the phone and posts a self CardChangeEvent on the default
 * EventBus. equals and hashCode cover both type and phone.
 */
package com.quavovo.l.user;

import de.greenrobot.event.EventBus;

import com.quavovo.event.message.CardChangeEvent;
import com.quavovo.event.type.CardOperation;
import com.quavovo.event.type.CardOwnerType;
import com.quavovo.session.UserSession;
import com.quavovo.net.request.user.UserRelationRequest;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

// 按电话与类型提交请求，成功后更新当前用户标识
public class UserRelationTask extends Task {
	private String phone = "";// 电话
	private int type = -1;// 标记

	public UserRelationTask(String phone, int type) {
		this.phone = phone;
		this.type = type;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public int getCode() {
		return 1128;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// type is added as a raw int. For example, type 2 with a null phone gives 31*(31*1+2)+0 =
		// 1023.
		result = prime * result + type;
		result = prime * result + ((phone == null) ? 0 : phone.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserRelationTask other = (UserRelationTask) obj;
		if (type != other.type)
			return false;
		if (phone == null) {
			if (other.phone != null)
				return false;
		} else if (!phone.equals(other.phone))
			return false;
		return true;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		final UserRelationRequest request = new UserRelationRequest(phone, type);
		final int status = request.send();

		result.setStatus(status);

		if (status == 0) {
			// The phone itself is stored as the card id, and this happens before the event is
			// posted, so subscribers run after the new id is in place.
			UserSession.updateCardId(phone);
			// 通知自己的名片已变更
			EventBus.getDefault().post(new CardChangeEvent(CardOwnerType.SELF, CardOperation.DEFAULT));
		}

		try {
			result.setData(request.getResult().getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
