/*
 * Loads the first page of a group's or org's messages through ChatRequest.loadMessages and stores
 * them in the local database before returning them as the result's data.
 */
package com.quavovo.request;

import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.remote.chat.ChatRequest;
import com.quavovo.entity.ChatMessage;

import java.util.ArrayList;

/**
 * The newest page of a group's (1116) or org's (3037) messages, oldest first, also saved locally.
 */
class ChatMessagesTask extends Task {

	private final ChatMessage query;
	private final boolean org;

	ChatMessagesTask(ChatMessage query, boolean org) {
		this.query = query;
		this.org = org;
	}

	@Override
	protected int getCode() {
		return org ? 3037 : 1116;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		ArrayList<ChatMessage> list = ChatRequest.loadMessages(query.targetId, org, query.pageSize, 0);
		// A null list counts as failure, with code -1 and null data; an empty list is still
		// success.
		result.setCode(list == null ? -1 : 0);
		if (list != null) {
			QuavovoApplication.getDatabase().saveMessages(list);
		}
		result.setData(list);
		return result;
	}
}
