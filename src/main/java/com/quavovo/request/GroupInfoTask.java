package com.quavovo.request;

import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.JsonMapper;
import com.quavovo.data.remote.chat.ChatRequest;
import com.quavovo.entity.AccountInfo;

/**
 * A group's details (3004): on success the data is the group, with the names the screens read
 * (id, name, level, type, cardId) set from the parsed ones, and it is kept locally.
 */
class GroupInfoTask extends Task {

	private final String groupId;

	GroupInfoTask(String groupId) {
		this.groupId = groupId;
	}

	@Override
	protected int getCode() {
		return 3004;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		ChatRequest request = new ChatRequest("group/info").put("groupid", groupId);
		int code = request.send();
		result.setCode(code);
		if (code == 0 && request.getReply().optJSONObject("group") != null) {
			AccountInfo group = JsonMapper.parseGroupInfo(request.getReply().optJSONObject("group"));
			group.id = group.groupId;
			group.name = group.groupName;
			group.level = group.memLevel;
			group.type = group.groupType;
			group.cardId = group.myCardId;
			QuavovoApplication.getDatabase().saveGroup(group);
			result.setData(group);
		} else {
			result.setData(request.getMessage());
		}
		return result;
	}
}
